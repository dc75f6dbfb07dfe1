/*
 * Builds a list of sample videos from a server reply, but only when a user is stored locally.
 * onCreateView first reads user details through the SQLite handler. A null or empty result opens
 * LoginActivity, finishes the host activity and returns the bare view without sending a request.
 * Otherwise it binds an adapter to the shared sampleVideoList and posts the api key through the
 * AppController queue. The response listener then rebuilds the list from the reply's "result"
 * array and shows either the list or an empty message in place of the progress layout. Errors hide
 * the progress layout and show a toast.
 */
package in.qualalio.training.activity.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import in.qualalio.training.R;
import in.qualalio.training.activity.LoginActivity;
import in.qualalio.training.activity.adapter.SampleVideoCustomListAdapter;
import in.qualalio.training.activity.model.SampleVideoModel;
import in.qualalio.training.config.ApiConfig;
import in.qualalio.training.config.AppController;
import in.qualalio.training.helper.SQLiteHandler;
import in.qualalio.training.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SampleVideo extends Fragment {
    /**
     * Takes its name from Subscription, so this fragment's log lines carry that tag.
     */
    private static final String TAG = Subscription.class.getSimpleName();
    private static final String url = ApiConfig.URL_SAMPLEVIDEOS;
    /**
     * Kept for the whole fragment instance. Every new view's adapter wraps this same list, and
     * each reply clears and refills it.
     */
    private List<SampleVideoModel> sampleVideoList = new ArrayList<SampleVideoModel>();
    private SampleVideoCustomListAdapter adapter;
    private ListView listView;
    private RelativeLayout pBar_layout_samplevideo;
    private TextView tv_noSampleVideo;

    /**
     * Sent by getParams as the apikey form field.
     */
    String apiKey = "YOUR_API_KEY";

    private SQLiteHandler db;
    private SessionManager session;

    /**
     * Filled from the stored user's "uid" and left null if that lookup throws. The request below
     * does not send it.
     */
    String db_uid = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        View rootView = inflater.inflate(R.layout.fragment_samplevideo, container, false);
        System.out.println("sampleVideoList=>" + sampleVideoList);

        // This local shadows the adapter field. It is the instance set on listView and notified by
        // the response listener.
        SampleVideoCustomListAdapter adapter = new SampleVideoCustomListAdapter(getActivity(), sampleVideoList);

        tv_noSampleVideo = (TextView) rootView.findViewById(R.id.tv_no_samplevideo);
        // Shown only when the reply's array has zero rows.
        tv_noSampleVideo.setVisibility(View.GONE);
        pBar_layout_samplevideo = (RelativeLayout) rootView.findViewById(R.id.pBar_layout_samplevideo);

        // SqLite database handler
        db = new SQLiteHandler(getActivity());
        System.out.println( "DB=>" + db );

        // Fetching user details from sqlite
        HashMap<String, String> dbUser = db.getUserDetails();
        System.out.println("DBUSER=>" + dbUser);
        // A null map and an empty map both count as no user. Returning here leaves listView unset
        // and sends no request, so the listeners below never run for this view.
        if (dbUser == null || dbUser.isEmpty()) {
            System.out.println("USER NOT FOUND");
            Intent loginAgain = new Intent(getActivity(), LoginActivity.class);
            startActivity(loginAgain);
            getActivity().finish();
            return rootView;
        }
        System.out.println("USER FOUND");
        // Wrapping the map in a JSONObject makes getString throw when "uid" is absent instead of
        // returning null.
        JSONObject jsonObject_dbUser = new JSONObject(dbUser);
        System.out.println("jsonObject_dbUser=>" + jsonObject_dbUser);
        try {
            db_uid = jsonObject_dbUser.getString("uid");
        }  catch (JSONException e) {
            e.printStackTrace();
            // This path opens LoginActivity but neither finishes the host activity nor returns, so
            // the list and the request below are still set up.
            Intent loginAgain = new Intent(getActivity(), LoginActivity.class);
            startActivity(loginAgain);
        }
        System.out.println( "DB UID " + db_uid );

        listView = (ListView) rootView.findViewById(R.id.list_fragment_all_samplevideo);
        listView.setAdapter(adapter);
        System.out.println("LISTVIEW +> " + listView);
        System.out.println("ADAPTER +> " + adapter);
        // Stays hidden until the first row parses, so the progress layout shows while waiting.
        listView.setVisibility(View.GONE);

        // setNestedScrollingEnabled is only available from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(true);
        }

        final StringRequest sampleVideoReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Sample Video Volley Response : " + response);

                        try {
                            // Clearing before parsing makes a later reply replace the rows instead
                            // of appending to them.
                            sampleVideoList.clear();
                            JSONObject jObj = new JSONObject(response);
                            // A reply with no "result" array throws and goes to the catch, so
                            // neither the list nor the empty message appears. {"result":[]} has
                            // length 0 and takes the else branch.
                            JSONArray result = jObj.getJSONArray("result");
                            System.out.println("RESULT ARRAY LENGHT => " + result.length());
                            if (result.length() > 0) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject obj = result.getJSONObject(i);
                                    SampleVideoModel model = new SampleVideoModel();

                                    // getString throws on a missing key, which ends the loop at
                                    // that row. Rows already added stay in the list.
                                    model.setSampleVideoId(obj.getString("sample_video_id"));
                                    model.setSampleVideoTitle(obj.getString("sample_video_title"));
                                    model.setSampleVideoDescription(obj.getString("sample_video_description"));
                                    model.setSampleVideoLink(obj.getString("sample_video_link"));
                                    model.setSampleVideoThumbnail(obj.getString("sample_video_thumbnail"));
                                    // The server's visibility value is stored as a string on the
                                    // model.
                                    model.setSampleVideoVisibility(obj.getString("visibility"));
                                    sampleVideoList.add(model);
                                    // Views switch on the first parsed row. If parsing fails
                                    // before any row, the list stays hidden and the catch below
                                    // ends the loading.
                                    pBar_layout_samplevideo.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Zero rows: only the empty message stays visible.
                                listView.setVisibility(View.GONE);
                                pBar_layout_samplevideo.setVisibility(View.GONE);
                                tv_noSampleVideo.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The list keeps its visibility, so rows parsed before the failure
                            // still show.
                            pBar_layout_samplevideo.setVisibility(View.GONE);
                            Toast.makeText(listView.getContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Runs after both the success path and the JSON-error path, so a partly
                        // filled list is redrawn.
                        adapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error ends the loading and tells the user.
                Log.e(TAG, "Login Error: " + error.getMessage());
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // The list and the empty message stay hidden, so the screen shows only the toast.
                pBar_layout_samplevideo.setVisibility(View.GONE);
                Toast.makeText(listView.getContext(), "Something went wrong. Please try again after sometime..", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Form-encoded into the POST body; only the api key is sent, not the uid.
                params.put("apikey", apiKey);
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sampleVideoReq, "tag_fragment_all_samplevideo");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Logs the zero-based row position under the literal tag "TAG".
                Log.v("TAG", "CLICKED row number: " + position);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
