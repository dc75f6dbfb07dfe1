/*
 * Builds a scrolling list of categories from a server reply each time this fragment's view is
 * created. onCreateView inflates the layout and binds an adapter to the shared
 * categoryCourseModelList. It hides the list and the empty-text view, then queues one form-encoded
 * POST that carries the api key. The response listener clears and refills the shared list from the
 * reply's "result" array, then shows either the list or the empty message in place of the progress
 * layout. The error listener and the JSON catch only hide the progress layout and show a toast.
 * Row clicks are logged and nothing else.
 */
package in.qualalio.training.activity.fragments;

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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import in.qualalio.training.R;
import in.qualalio.training.activity.adapter.CategoriesCustomListAdapter;
import in.qualalio.training.activity.adapter.CoursesCustomListAdapter;
import in.qualalio.training.activity.model.CategoryCourseModel;
import in.qualalio.training.config.ApiConfig;
import in.qualalio.training.config.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that lists categories fetched by one POST to ApiConfig.URL_CATEGORIES each time its
 * view is created. The list appears only after at least one row has parsed; a failed request or
 * reply ends the progress layout with a message.
 */
public class Categories extends Fragment {
    /**
     * Simple class name, used as the tag for the error listener's log lines.
     */
    private static final String TAG = Categories.class.getSimpleName();
    /**
     * Read once from ApiConfig; every request this fragment makes posts to this endpoint.
     */
    private static final String url = ApiConfig.URL_CATEGORIES;
    /**
     * Belongs to the fragment instance, not its view. Each onCreateView wraps this same list in a
     * new adapter, and each reply clears and refills it in place.
     */
    private List<CategoryCourseModel> categoryCourseModelList = new ArrayList<CategoryCourseModel>();
    private CoursesCustomListAdapter adapter;
    private ListView listView;
    private RelativeLayout pBar_layout_categories;
    private TextView tv_no_category;

    /**
     * Sent by getParams as the apikey form field, the same value on every request.
     */
    String apiKey = "YOUR_API_KEY";

    /**
     * Only defers to Fragment; all loading happens in onCreateView, so it runs again whenever the
     * view is rebuilt.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        // This local shadows the adapter field. The response listener below therefore notifies
        // this instance, the one set on listView.
        CategoriesCustomListAdapter adapter = new CategoriesCustomListAdapter(getActivity(), categoryCourseModelList);

        tv_no_category = (TextView) rootView.findViewById(R.id.tv_no_category);
        // Starts hidden and is shown only when the reply's array has zero rows.
        tv_no_category.setVisibility(View.GONE);
        // Visibility is left as the layout sets it. The listeners below hide it on every outcome:
        // rows, no rows, bad JSON or a network error.
        pBar_layout_categories = (RelativeLayout) rootView.findViewById(R.id.pBar_layout_categories);

        listView = (ListView) rootView.findViewById(R.id.list_fragment_all_categories);
        listView.setAdapter(adapter);
        // Stays hidden until the first row parses, so the progress layout is what shows while
        // waiting.
        listView.setVisibility(View.GONE);

        // setNestedScrollingEnabled exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(true);
        }

        // A separate queue with no cache over an HttpURLConnection stack. The same request is also
        // added to the AppController queue further down.
        final RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.getCache().clear();

        final StringRequest categoriesReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Volley Response : " + response);

                        try {
                            // Clearing first means a later reply replaces the rows instead of
                            // appending to them.
                            categoryCourseModelList.clear();
                            JSONObject jObj = new JSONObject(response);
                            // A reply without a "result" array throws here and goes to the catch,
                            // so neither the list nor the empty message shows. For example,
                            // {"result":[]} has length 0 and takes the else branch.
                            JSONArray result = jObj.getJSONArray("result");
                            System.out.println("RESULT ARRAY LENGHT => " + result.length());
                            if (result.length() > 0) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject obj = result.getJSONObject(i);
                                    CategoryCourseModel model = new CategoryCourseModel();
                                    System.out.println("NAME => " + obj.getString("category_name"));
                                    // Each getString throws when its key is absent, so one
                                    // incomplete row stops the loop. Rows added before it stay in
                                    // the list.
                                    model.setId(obj.getString("category_id"));
                                    model.setTitle(obj.getString("category_name"));
                                    model.setTitleHindi(obj.getString("category_name_hindi"));
                                    model.setThumbnailUrl(obj.getString("category_image"));
                                    model.setDescription(obj.getString("category_description"));
                                    model.setDescriptionHindi(obj.getString("category_description_hindi"));
                                    System.out.println("CCML : " + String.valueOf(categoryCourseModelList));
                                    categoryCourseModelList.add(model);
                                    // Views switch on the first parsed row. If parsing fails
                                    // before any row, the list stays hidden and the catch below
                                    // ends the loading.
                                    pBar_layout_categories.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);

                                }
                            } else {
                                // Zero rows: the empty message is the only view left visible.
                                listView.setVisibility(View.GONE);
                                pBar_layout_categories.setVisibility(View.GONE);
                                tv_no_category.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only the progress layout is hidden. The list keeps its visibility,
                            // which is visible if at least one row was added before the failure.
                            pBar_layout_categories.setVisibility(View.GONE);
                            Toast.makeText(listView.getContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Runs after both the success path and the JSON-error path, so a partly
                        // filled list is redrawn too.
                        adapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error ends the loading and tells the user.
                Log.e(TAG, "Login Error: " + error.getMessage());
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // The list and the empty message stay hidden, so the screen shows only the toast.
                pBar_layout_categories.setVisibility(View.GONE);
                Toast.makeText(listView.getContext(), "Something went wrong. Please try again after sometime..", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Volley form-encodes this map into the POST body, for example apikey=<key>.
                params.put("apikey", apiKey);
                return params;
            }
        };
        // Volley will not store this response, so each view creation gets a fresh reply from the
        // server.
        categoriesReq.setShouldCache(false);
        queue.add(categoriesReq);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(categoriesReq, "tag_fragment_all_categories");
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
