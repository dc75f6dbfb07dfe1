/*
 * Builds the list of the stored user's course subscriptions from a server reply. onCreateView
 * looks up the local user through the SQLite handler and needs its "uid". If the map is null or
 * empty, or has no uid, it opens LoginActivity, finishes the host activity and returns the view
 * without sending a request. With a uid it binds an adapter to the shared subscribeList and posts
 * the uid and api key through the AppController queue. The response listener rebuilds the list
 * from the reply's "result" array and shows the list or a not-subscribed message in place of the
 * progress layout. JSON or network errors end with a toast.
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
import in.qualalio.training.activity.adapter.SubscriptionsCustomListAdapter;
import in.qualalio.training.activity.model.SubscriptionModel;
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

public class Subscription extends Fragment {
    /**
     * Simple class name, used as the tag for the error listener's log lines.
     */
    private static final String TAG = Subscription.class.getSimpleName();
    private static final String url = ApiConfig.URL_SUBSCRIPTION;
    /**
     * Held for the whole fragment instance. Each new view's adapter wraps this same list, and each
     * reply clears and refills it in place.
     */
    private List<SubscriptionModel> subscribeList = new ArrayList<SubscriptionModel>();
    private SubscriptionsCustomListAdapter adapter;
    private ListView listView;
    private RelativeLayout pBar_layout_subscriptions;
    private TextView tv_notSubscribed;

    /**
     * Sent by getParams as the apikey form field, next to user_id.
     */
    String apiKey = "YOUR_API_KEY";

    private SQLiteHandler db;
    private SessionManager session;

    /**
     * Set from the stored user's "uid" before the request is built. A failed lookup returns early,
     * so the request never goes out with it null.
     */
    String db_uid = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container.
        View rootView = inflater.inflate(R.layout.fragment_subscription, container, false);
        System.out.println("subscribeList=>" + subscribeList);

        // This local shadows the adapter field. It is the one set on listView and notified by the
        // response listener.
        SubscriptionsCustomListAdapter adapter = new SubscriptionsCustomListAdapter(getActivity(), subscribeList);

        tv_notSubscribed = (TextView) rootView.findViewById(R.id.tv_not_subscribed);
        // Starts hidden and is shown only when the reply lists zero subscriptions.
        tv_notSubscribed.setVisibility(View.GONE);
        pBar_layout_subscriptions = (RelativeLayout) rootView.findViewById(R.id.pBar_layout_subscriptions);

        // SqLite database handler
        db = new SQLiteHandler(getActivity());
        System.out.println( "DB=>" + db );

        // Fetching user details from sqlite
        HashMap<String, String> dbUser = db.getUserDetails();
        System.out.println("DBUSER=>" + dbUser);
        // A null map and an empty map both count as no stored user.
        if (dbUser == null || dbUser.isEmpty()) {
            System.out.println("USER NOT FOUND");
            Intent loginAgain = new Intent(getActivity(), LoginActivity.class);
            startActivity(loginAgain);
            // Finishing the host activity and returning early leaves listView unset and sends no
            // request, so no listener below runs for this view.
            getActivity().finish();
            return rootView;
        }
        System.out.println("USER FOUND");
        // Wrapping the map makes the uid lookup throw JSONException when the key is absent. That
        // also opens LoginActivity and finishes the host activity.
        JSONObject jsonObject_dbUser = new JSONObject(dbUser);
        System.out.println("jsonObject_dbUser=>" + jsonObject_dbUser);
        try {
            db_uid = jsonObject_dbUser.getString("uid");
        }  catch (JSONException e) {
            e.printStackTrace();
            Intent loginAgain = new Intent(getActivity(), LoginActivity.class);
            startActivity(loginAgain);
            getActivity().finish();
            return rootView;
        }
        System.out.println( "DB UID " + db_uid );

        listView = (ListView) rootView.findViewById(R.id.list_fragment_all_subscriptions);
        listView.setAdapter(adapter);
        System.out.println("LISTVIEW +> " + listView);
        System.out.println("ADAPTER +> " + adapter);
        // Stays hidden until the first row parses, so the progress layout shows while waiting.
        listView.setVisibility(View.GONE);

        // setNestedScrollingEnabled exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(true);
        }

        final StringRequest subscriptionReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Subscription Volley Response : " + response);

                        try {
                            // Clearing before parsing makes a later reply replace the rows rather
                            // than add to them.
                            subscribeList.clear();
                            JSONObject jObj = new JSONObject(response);
                            // A reply without a "result" array throws into the catch, so neither
                            // the list nor the message shows. {"result":[]} has length 0 and takes
                            // the else branch.
                            JSONArray result = jObj.getJSONArray("result");
                            System.out.println("RESULT ARRAY LENGHT => " + result.length());
                            if (result.length() > 0) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject obj = result.getJSONObject(i);
                                    SubscriptionModel model = new SubscriptionModel();
                                    // These prints read their keys before any setter runs. A row
                                    // missing course_name or course_description_hindi therefore
                                    // throws before any of its fields is stored.
                                    System.out.println("NAME => " + obj.getString("course_name"));
                                    System.out.println("DESC HINDI => " + obj.getString("course_description_hindi"));

                                    // Each getString throws on a missing key and ends the loop at
                                    // that row. Rows already added stay in the list.
                                    model.setCourseId(obj.getString("course_id"));
                                    model.setCourseName(obj.getString("course_name"));
                                    System.out.println(obj.getString("status"));
                                    model.setStartDate(obj.getString("start_date"));
                                    model.setEndDate(obj.getString("end_date"));
                                    model.setCourseFee(obj.getString("course_fee"));
                                    model.setDuration(obj.getString("duration"));
                                    model.setStatus(obj.getString("status"));
                                    System.out.println("obj.getString(\"status\"): "+ obj.getString("status"));
                                    // The thumbnail comes from the row's category_image key.
                                    model.setThumbnailUrl(obj.getString("category_image"));
                                    model.setCourseDescription(obj.getString("course_description"));
                                    model.setCourseDescriptionHindi(obj.getString("course_description_hindi"));
                                    subscribeList.add(model);
                                    // Views switch on the first parsed row. If parsing fails
                                    // before any row, the list stays hidden and the catch below
                                    // ends the loading.
                                    pBar_layout_subscriptions.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Zero rows: only the not-subscribed message stays visible.
                                listView.setVisibility(View.GONE);
                                pBar_layout_subscriptions.setVisibility(View.GONE);
                                tv_notSubscribed.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The list keeps its visibility, so subscriptions parsed before the
                            // failure still show.
                            pBar_layout_subscriptions.setVisibility(View.GONE);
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
                // The list and the message stay hidden, so the screen shows only the toast.
                pBar_layout_subscriptions.setVisibility(View.GONE);
                Toast.makeText(listView.getContext(), "Something went wrong. Please try again after sometime..", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Volley reads db_uid when it builds the body, after the lookup above has run, so
                // it holds the stored uid.
                params.put("user_id", db_uid);
                // Both entries are form-encoded into one POST body, for example
                // user_id=<uid>&apikey=<key>.
                params.put("apikey", apiKey);
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(subscriptionReq, "tag_fragment_all_subscriptions");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Logs the zero-based row position under the literal tag "TAG"; a click does
                // nothing else.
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
