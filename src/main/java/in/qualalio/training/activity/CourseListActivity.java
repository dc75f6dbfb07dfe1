/*
 * Lists the courses of one category for the signed-in user. onCreate shows the category title and
 * thumbnail from the extras, then reads the local user record. With no record, or no "uid" in it,
 * it opens LoginActivity and stops. Otherwise it POSTs user_id, category_id and apikey to the
 * courses URL. The reply's "result" array is parsed into courseList, the same list the adapter on
 * the ListView renders. A floating button passes the category extras on to CategoryInfoActivity.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import in.qualalio.training.R;
import in.qualalio.training.activity.adapter.CoursesCustomListAdapter;
import in.qualalio.training.activity.model.CategoryCourseModel;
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

public class CourseListActivity extends AppCompatActivity{

	// Log tag
    private static final String TAG = CourseListActivity.class.getSimpleName();
    private TextView tv_courselist_title;
    private ImageView iv_courselist_image;
    private AdView mAdView;
    
    // Courses json url
    private static final String url = ApiConfig.URL_COURSES;
    /**
     * The adapter is given this exact list instance, so the response handler must clear and refill
     * it in place and then notify the adapter. Assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<CategoryCourseModel> courseList = new ArrayList<>();
    private ListView listView;
    private CoursesCustomListAdapter adapter;
    
    String apiKey = "YOUR_API_KEY";
    private SQLiteHandler db;
    private SessionManager session;
    /**
     * Set in onCreate before the request is queued, because getParams reads it when the request
     * body is built.
     */
    String db_uid=null;
    
    /**
     * Hidden on every outcome of the request: success, empty result, JSON error or network error.
     */
    private RelativeLayout pBar_layout_courselist;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_list_layout);
		
		MobileAds.initialize(this, getString(R.string.admob_app_id));
		
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// get Intent Extras
		Bundle intentBundle = getIntent().getExtras();
		// Every category value comes from the extras, so a bundle is required. These locals are
		// final because the response listener, getParams and the button listener read them later.
		final String categoryId = intentBundle.getString("CATEGORY_ID");
		final String categoryTitle = intentBundle.getString("CATEGORY_TITLE");
		final String categoryTitleHindi = intentBundle.getString("CATEGORY_TITLE_HINDI");
		final String categoryDescription = intentBundle.getString("CATEGORY_DESCRIPTION");
		final String categoryDescriptionHindi = intentBundle.getString("CATEGORY_DESCRIPTION_HINDI");
		final String categoryThumbnail = intentBundle.getString("CATEGORY_THUMBNAIL");
		
		// initiate controls
		tv_courselist_title = (TextView) findViewById(R.id.tv_courselist_title);
		iv_courselist_image = (ImageView) findViewById(R.id.iv_courselist_image);
		
		// course list set values
		tv_courselist_title.setText(categoryTitle);
		Picasso.with(this).load(categoryThumbnail).into(iv_courselist_image);
		
		// course List
		adapter = new CoursesCustomListAdapter(this, courseList);
		
		pBar_layout_courselist=(RelativeLayout) findViewById(R.id.pBar_layout_courseslist);
		
		// fetch user_id from local db
		db = new SQLiteHandler(getApplicationContext());
		System.out.println("DB=>"+db);
		// Either a null map or an empty map means no signed-in user.
		HashMap<String,String>dbUser_info=db.getUserDetails();
		System.out.println("DBUSER=>"+dbUser_info);
		if(dbUser_info==null||dbUser_info.isEmpty()){
			System.out.println("USER NOT FOUND");
			Intent i=new Intent(CourseListActivity.this, LoginActivity.class);
			startActivity(i);
			finish();
			// finish() does not end onCreate, so this return is what stops a request from being
			// built without a user.
			return;
		}
		
		System.out.println("USER FOUND");
		// Wrapping the map in a JSONObject makes getString throw JSONException when "uid" is
		// absent, and the catch below relies on that.
		JSONObject jsonObject_dbUser=new JSONObject(dbUser_info);
		System.out.println("jsonObject_dbUser=>"+jsonObject_dbUser);
		try {
			// If "uid" is missing, login is started and this activity finishes.
			db_uid=jsonObject_dbUser.getString("uid");
		} catch (JSONException e) {
			e.printStackTrace();
			Intent i=new Intent(CourseListActivity.this, LoginActivity.class);
			startActivity(i);
			finish();
			return;
		} 
		System.out.println("DB UID "+db_uid);
		
		listView = (ListView) findViewById(R.id.list_fragment_all_courseslist);
		listView.setAdapter(adapter);
		System.out.println("ADAPTER = "+listView);
		
		// change the scrolling behavior of the view if we are running under Lollipop
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setNestedScrollingEnabled exists on View only from API 21, hence the version check.
			listView.setNestedScrollingEnabled(true);
		}

		RequestQueue volleyQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		volleyQueue.getCache().clear();
		
		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("Volley Response : " + response);
				
				// Parsing json
                try {
                    // Clearing first means a repeated response replaces the rows rather than
                    // duplicating them.
                    courseList.clear();
                    
                    JSONObject jsonObject = new JSONObject(response);
					// getJSONArray throws when "result" is missing or is not an array. The catch
					// then shows the exception message in a toast, and the list stays empty.
					JSONArray resultArray = jsonObject.getJSONArray("result");
					
					System.out.println("RESULT ARRAY LENGHT => " + resultArray.length());
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject obj = resultArray.getJSONObject(i);
						CategoryCourseModel courseModel = new CategoryCourseModel();
						// Each getString throws if its key is absent, which ends the loop. For
						// example, if the third course lacks "status", the first two stay in
						// courseList and are still rendered.
						System.out.println("NAME => " + obj.getString("course_name"));
						courseModel.setId(obj.getString("course_id"));
						courseModel.setTitle(obj.getString("course_name"));
						courseModel.setCourseNameHindi(obj.getString("course_name_hindi"));
						courseModel.setDescription(obj.getString("course_description"));
						courseModel.setCourseDescHindi(obj.getString("course_description_hindi"));
						courseModel.setCourseSlug(obj.getString("course_slug"));
						courseModel.setCourseFee(obj.getString("course_fee"));
						courseModel.setCourseDuration(obj.getString("course_duration"));
						courseModel.setSubscribed(obj.getString("subscribed"));
						// The thumbnail is not in the reply. Every course gets the category's
						// thumbnail from the extras.
						courseModel.setThumbnailUrl(categoryThumbnail);
						courseModel.setCatName(obj.getString("category_name"));
						System.out.println("course status flag : "+ obj.getString("status"));
						courseModel.setCourseStatus(obj.getString("status"));
						
						// adding course to course list
						courseList.add(courseModel);
						// The list is shown once at least one course parses; the progress layout
						// is hidden below whatever the reply held.
						pBar_layout_courselist.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
					// Runs after success, after an empty array and after a JSON error alike. The
					// adapter is notified next even after an error, so any courses parsed before
					// the failure are shown.
					pBar_layout_courselist.setVisibility(View.GONE);

					// notifying list adapter about data changes
					// so that it renders the list view with updated data
					adapter.notifyDataSetChanged();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A network or server error ends the loading and tells the user.
					Log.e(TAG, "Login Error: " + error.getMessage());
					VolleyLog.d(TAG, "Error: " + error.getMessage());
					// The list view is made visible only inside the parse loop, so after a network
					// error only the progress layout changes.
					pBar_layout_courselist.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "Something went wrong. Please try again after sometime..", Toast.LENGTH_LONG).show();
				}
			}) {

			// Volley calls this when it builds the POST body, so the values sent are those of
			// db_uid, categoryId and apiKey at that moment.
			@Override
			protected Map<String, String> getParams() {
				// Posting parameters to courses url
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", db_uid);
				params.put("category_id", categoryId);
				params.put("apikey", apiKey);
				
				return params;
			}
		};

		// disable caching
		strReq.setShouldCache(false);
		
		volleyQueue.add(strReq);
		
		AppController.getInstance().addToRequestQueue(strReq, "tag_fragment_all_courselist");
		// Forwards the six category extras received by this screen unchanged.
		FloatingActionButton fab= (FloatingActionButton) findViewById(R.id.courselist_category_info);
		fab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// open category info activity
            	Intent mIntent = new Intent(CourseListActivity.this, CategoryInfoActivity.class);
			 	
        		mIntent.putExtra("CATEGORY_ID", categoryId);
		        mIntent.putExtra("CATEGORY_TITLE", categoryTitle);
		        mIntent.putExtra("CATEGORY_TITLE_HINDI", categoryTitleHindi);
		        mIntent.putExtra("CATEGORY_DESCRIPTION", categoryDescription);
		        mIntent.putExtra("CATEGORY_DESCRIPTION_HINDI", categoryDescriptionHindi);
		        mIntent.putExtra("CATEGORY_THUMBNAIL", categoryThumbnail);
		        startActivity(mIntent);
			}
		});
	}

	@Override
	public void onDestroy() {
		// Only calls the superclass. No request is cancelled and no queue is stopped here.
		super.onDestroy();

	}
}
