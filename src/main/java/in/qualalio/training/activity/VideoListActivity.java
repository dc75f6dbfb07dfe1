/*
 * Lists the videos of one course and lets the user open that course's detail screen. onCreate
 * reads the course fields from the intent extras, shows the course name and thumbnail, and loads a
 * banner ad. It then checks that a user row exists in the local SQLite store, and sends the user
 * to LoginActivity if there is none. Next it POSTs the course id and an API key through Volley's
 * shared queue. The response listener rebuilds videoList, which the adapter was given at creation,
 * and calls notifyDataSetChanged. The floating button forwards the same course extras to
 * CourseDetailActivity.
 */
package in.qualalio.training.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import in.qualalio.training.R;
import in.qualalio.training.activity.adapter.VideoListCustomListAdapter;
import in.qualalio.training.activity.model.VideoListModel;
import in.qualalio.training.config.ApiConfig;
import in.qualalio.training.config.AppController;
import in.qualalio.training.helper.DeleteCache;
import in.qualalio.training.helper.SQLiteHandler;
import in.qualalio.training.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends AppCompatActivity {
    private static final String TAG = VideoListActivity.class.getSimpleName();

    private RelativeLayout pBar_layout_videolist;

    /**
     * The endpoint is read once from ApiConfig when the class loads.
     */
    private static final String url = ApiConfig.URL_VIDEO_FROM_COURSEID;
    /**
     * Shared with the adapter by reference: the response handler clears and refills this same list
     * instead of assigning a new one, so the adapter shows the new rows after
     * notifyDataSetChanged.
     */
    private List<VideoListModel> videoList = new ArrayList<>();
    private ListView listView;
    private VideoListCustomListAdapter adapter;


    private SQLiteHandler db;
    private SessionManager session;
    /**
     * Sent as the apikey form field with the video request.
     */
    String apiKey = "YOUR_API_KEY";
    /**
     * Filled from the stored user row, and stays null if that row has no uid.
     */
    String db_uid = null;

    private TextView tv_videolist_title;
    private ImageView iv_videolist_image;
    private AdView mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Load Content View
        setContentView(R.layout.video_list_layout);


        // Removing Cached Data
        DeleteCache.deleteCache(VideoListActivity.this);

        // Ads are initialized and requested before the user check, so the banner request is made
        // even when the activity then leaves for the login screen.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //Getting the Intent Data
        Bundle bundle_data = getIntent().getExtras();
        // Every extra is read up front into finals because getParams and the button listener both
        // capture them; a missing key yields null.
        final String courseId = bundle_data.getString("COURSE_ID");
        final String courseName = bundle_data.getString("COURSE_NAME");
        final String courseNameHindi = bundle_data.getString("COURSE_NAME_HINDI");
        final String courseDescription = bundle_data.getString("COURSE_DESCRIPTION");
        final String courseDescriptionHindi = bundle_data.getString("COURSE_DESCRIPTION_HINDI");
        final String courseFee = bundle_data.getString("COURSE_FEE");
        final String courseDuration = bundle_data.getString("COURSE_DURATION");
        final String categoryThumbnail = bundle_data.getString("CATEGORY_THUMBNAIL");
        final String referrerActivity = bundle_data.getString("REFERRER_ACTIVITY");

        //Linking with xml file variables
        tv_videolist_title = (TextView) findViewById(R.id.tv_videolist_title);
        iv_videolist_image = (ImageView) findViewById(R.id.iv_videolist_image);

        tv_videolist_title.setText(courseName);
        // Picasso shows account_bg while the category thumbnail loads into the header image.
        Picasso.with(this).load(categoryThumbnail).placeholder(R.drawable.account_bg).into(iv_videolist_image);
        System.out.println("iv_videolist_image: " + iv_videolist_image);

        //Initializing Video List Adapter
        adapter = new VideoListCustomListAdapter(this, videoList);
        System.out.println("ADAPTER => " + adapter);
        
        pBar_layout_videolist = (RelativeLayout) findViewById(R.id.pBar_layout_videolist);
        System.out.println("pBar_layout_videolist" + pBar_layout_videolist);

        db = new SQLiteHandler(getApplicationContext());
        System.out.println("DB=>" + db);

        // The code treats a null or empty map as having no logged-in user.
        HashMap<String, String> db_user = db.getUserDetails();
        System.out.println("DBUSER=>" + db_user);

        if (db_user == null || db_user.isEmpty()) { //if No User then Redirect to Login Page to create
            System.out.println("USER NOT FOUND");
            Intent login = new Intent(VideoListActivity.this, LoginActivity.class);
            startActivity(login);
            // finish followed by return stops the rest of onCreate, so for a missing user no list
            // is bound and no request is sent.
            finish();
            return;
        }
        System.out.println("USER FOUND");
        // The map is wrapped in a JSONObject only to read uid. getString throws when the key is
        // absent, and the catch then opens the login screen while onCreate goes on with db_uid
        // still null.
        JSONObject jsonObject_dbUser = new JSONObject(db_user);
        System.out.println("jsonObject_dbUser=>" + jsonObject_dbUser);
        try {
            db_uid = jsonObject_dbUser.getString("uid");
        } catch (JSONException e) {
            e.printStackTrace();
            Intent login = new Intent(VideoListActivity.this, LoginActivity.class);
            startActivity(login);
        }
        System.out.println("DB UID " + db_uid);

        //Video List View from Adapter
        listView = (ListView) findViewById(R.id.list_videolist);

        listView.setAdapter(adapter);
        System.out.println("ADAPTER = " + listView);
        // Enable nested scrolling in ListView on Lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(true);
        }


        //   Fetching Volley JSON Videos of the Course and Populating List View
        StringRequest
                stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            // Volley calls this on the main thread with the raw body. The body is expected to be
            // an object whose result array holds entries with video_title, video_thumbnail, low,
            // medium and high, and each entry is copied into a VideoListModel. For a result array
            // of three entries, the loop adds three models and the list then shows three rows. A
            // missing key or a malformed body throws JSONException, which shows a toast and keeps
            // any entries added before the error.
            @Override
            public void onResponse(String response) {
                System.out.println("Volley Response : " + response);
                try {
                    // Clearing first means a repeated response replaces the rows instead of
                    // appending to them.
                    videoList.clear(); // Clearing Previous Values
                    JSONObject responseObject = new JSONObject(response);


                    JSONArray jsonArray = responseObject.getJSONArray("result");
                    System.out.println("RESULT ARRAY LENGHT => " + jsonArray.length());

                    // An empty result array only shows the No Videos toast, and the list view
                    // keeps the visibility from its layout, since only the loop makes it visible.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject videoObj = jsonArray.getJSONObject(i);
                            VideoListModel vid_list = new VideoListModel();
                            System.out.println("NAME => " + videoObj.getString("video_title"));
                            System.out.println("thumbnail : " + videoObj.getString("video_thumbnail"));
                            vid_list.setVideoTitle(videoObj.getString("video_title"));
                            vid_list.setVideoThumbnail(videoObj.getString("video_thumbnail"));
                            vid_list.setLow(videoObj.getString("low"));
                            vid_list.setMedium(videoObj.getString("medium"));
                            vid_list.setHigh(videoObj.getString("high"));

                            System.out.println("vid_list => " + vid_list);
                            System.out.println("AAAA : " + String.valueOf(videoList));
                            videoList.add(vid_list);

                            // The list is shown only after at least one entry is parsed; the
                            // loading view is hidden below whatever the reply held.
                            pBar_layout_videolist.setVisibility(View.GONE); // Hide ProgressBar after loading
                            listView.setVisibility(View.VISIBLE); // Show List after loading

                        }
                    } else { //if no video found then show toast "No Videos"
                        Toast.makeText(getApplicationContext(), "No Videos", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Runs after both success and JSON failure, so the loading view is hidden whatever
                // the reply held; notifyDataSetChanged makes the adapter redraw from the refilled
                // videoList.
                pBar_layout_videolist.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error ends the loading and tells the user.
                Log.e(TAG, "Login Error: " + error.getMessage());
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                pBar_layout_videolist.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Something went wrong. Please try again after sometime..", Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls this when it builds the POST body, sending course_id and apikey as form
            // fields taken from the captured values.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("course_id", courseId);
                params.put("apikey", apiKey);

                return params;
            }
        };//Volley Module Ends Here

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "list_videolist");

        // The button forwards each course extra this screen was started with, except
        // REFERRER_ACTIVITY, which is always set to videolist here.
        FloatingActionButton courseDetailFab = (FloatingActionButton) findViewById(R.id.videolist_video_list);
        courseDetailFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent courseDetailIntent = new Intent(VideoListActivity.this, CourseDetailActivity.class);
                courseDetailIntent.putExtra("COURSE_ID", courseId);
                courseDetailIntent.putExtra("COURSE_NAME", courseName);
                courseDetailIntent.putExtra("COURSE_NAME_HINDI", courseNameHindi);
                courseDetailIntent.putExtra("COURSE_DESCRIPTION", courseDescription);
                courseDetailIntent.putExtra("COURSE_DESCRIPTION_HINDI", courseDescriptionHindi);
                courseDetailIntent.putExtra("COURSE_FEE", courseFee);
                courseDetailIntent.putExtra("COURSE_DURATION", courseDuration);
                courseDetailIntent.putExtra("CATEGORY_THUMBNAIL", categoryThumbnail);
                courseDetailIntent.putExtra("REFERRER_ACTIVITY", "videolist");

                startActivity(courseDetailIntent);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
