/*
 * Shows one course's details, all of which arrive as Intent extras: English and Hindi title and
 * description, fee, duration and a thumbnail, plus a banner ad. Everything is set up once in
 * onCreate, and no network request is made here. The REFERRER_ACTIVITY extra decides the subscribe
 * button. Only when it equals "courselist" is the button kept, and it is then either disabled as
 * "Inactive" or wired to open SubscribeActivity with the course data. A private helper can show a
 * full-screen popup with two subscription buttons.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import in.qualalio.training.R;

public class CourseDetailActivity extends Activity {

	private TextView tv_coursedetail_title,
					 tv_coursedetail_title_hindi,
					 tv_coursedetail_description,
					 tv_coursedetail_description_hindi,
					 tv_coursedetail_fee,
					 tv_coursedetail_duration, tv_coursedetail_slug;
	private ImageView iv_coursedetail_image;
	private Button button_coursedetail_subscribe;
	private PopupWindow pw;
	private AdView mAdView;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_detail_layout);

		// Initialises the Mobile Ads SDK with the app id from resources before the banner below
		// requests its ad. The ad loads asynchronously, and the rest of onCreate does not wait for
		// it.
		MobileAds.initialize(this, getString(R.string.admob_app_id));
		
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// fetch Intent Extras
		Bundle intentBundle = getIntent().getExtras();
		// getExtras() returns null when the caller set no extras, and this first getString would
		// then throw, so a bundle is a precondition. Values marked final are read later by the
		// click listener.
		final String courseId = intentBundle.getString("COURSE_ID");
		final String courseTitle = intentBundle.getString("COURSE_NAME");
		String courseTitleHindi = intentBundle.getString("COURSE_NAME_HINDI");
		String courseDescription = intentBundle.getString("COURSE_DESCRIPTION");
		String courseDescriptionHindi = intentBundle.getString("COURSE_DESCRIPTION_HINDI");
		final String courseFee = intentBundle.getString("COURSE_FEE");
		String courseDuration = intentBundle.getString("COURSE_DURATION");
		String courseThumb = intentBundle.getString("CATEGORY_THUMBNAIL");
		final String categoryName = intentBundle.getString("CATEGORY_NAME");
		// SUBSCRIBED and COURSE_STATUS are compared with "1" and "0" below, but only when the
		// referrer is "courselist", so in that case both must be non-null.
		String subscribeFlag = intentBundle.getString("SUBSCRIBED");
		final String referrerActivity = intentBundle.getString("REFERRER_ACTIVITY");
		String courseStatus = intentBundle.getString("COURSE_STATUS");
		
		// initiate controls
		tv_coursedetail_title = (TextView) findViewById(R.id.coursedetail_title);
		tv_coursedetail_title_hindi = (TextView) findViewById(R.id.coursedetail_title_hindi);
		tv_coursedetail_description = (TextView) findViewById(R.id.coursedetail_description);
		tv_coursedetail_description_hindi = (TextView) findViewById(R.id.coursedetail_description_hindi);
		tv_coursedetail_fee = (TextView) findViewById(R.id.coursedetail_fee);
		tv_coursedetail_duration = (TextView) findViewById(R.id.coursedetail_duration);
		iv_coursedetail_image = (ImageView) findViewById(R.id.iv_coursedetail_thumbnail);
		button_coursedetail_subscribe = (Button) findViewById(R.id.button_coursedetail_subscribe);
		
		// course detail set values
		Typeface hindiTypeface = Typeface.createFromAsset(getAssets(), "fonts/hind.ttf");
		
		// title
		tv_coursedetail_title.setText(courseTitle);
		// The Hindi title is shown in the hind.ttf asset font only when the extra is non-null,
		// non-empty and not the literal text "null", which is what org.json's getString returns
		// for a JSON null. The null test comes before isEmpty(), so that call never runs on null.
		// Any failing case sets the view to GONE, so it takes no space.
		if(courseTitleHindi != "" && courseTitleHindi !=null && courseTitleHindi != "null" && !courseTitleHindi.isEmpty() && !courseTitleHindi.equals(null) && !courseTitleHindi.equals("null")){
			tv_coursedetail_title_hindi.setText(courseTitleHindi);
			tv_coursedetail_title_hindi.setTypeface(hindiTypeface);
		}
		else{
			tv_coursedetail_title_hindi.setVisibility(View.GONE);
		}
				
		
		// description
		tv_coursedetail_description.setText(courseDescription);
		// Same rule as the Hindi title. For example, a description of "null" hides this view,
		// while any other non-empty text is shown in the Hindi font.
		if(courseDescriptionHindi != "" && courseDescriptionHindi !=null && courseDescriptionHindi != "null" && !courseDescriptionHindi.isEmpty() && !courseDescriptionHindi.equals(null) && !courseDescriptionHindi.equals("null")){
			tv_coursedetail_description_hindi.setText(courseDescriptionHindi);
			tv_coursedetail_description_hindi.setTypeface(hindiTypeface);
		}else{
			tv_coursedetail_description_hindi.setVisibility(View.GONE);
		}
		
		// fee and duration
		tv_coursedetail_fee.setText("Fee: " + System.getProperty("line.separator") + courseFee);
		// Each label puts its value on the next line using the platform line separator. For
		// example, a fee of "1500" and a duration of "6" read "Fee:" then "1500", and "Duration:"
		// then "6 Months". The values are shown exactly as passed.
		tv_coursedetail_duration.setText("Duration: " + System.getProperty("line.separator") + courseDuration + " Months");
		
		// thumbnail
		Picasso.with(this).load(courseThumb).into(iv_coursedetail_image);
		
		
		// check if course detail is opened from the course list
		// hide subscribe button otherwise
		
		if(referrerActivity.equals("courselist")){
			// A subscribed course ("1") with status "0" gets a disabled button labelled
			// "Inactive". Every other pair, such as not subscribed, or subscribed with status "1",
			// gets the handler that opens SubscribeActivity.
			if(subscribeFlag.equals("1") && courseStatus.equals("0")){
				// disable subscribe button for inactive subscribed course
				button_coursedetail_subscribe.setEnabled(false);
				button_coursedetail_subscribe.setText("Inactive");
			}
			else{
				// The anonymous listener reads courseId, courseFee, courseTitle and categoryName
				// from onCreate, which is why those locals are declared final.
				button_coursedetail_subscribe.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					
					System.out.println("payumoney module");
						// The title is sent under the COURSE_TITLE key, not the COURSE_NAME key
						// this screen reads.
						Intent mIntent = new Intent(CourseDetailActivity.this, SubscribeActivity.class);
						mIntent.putExtra("COURSE_ID", courseId);
					 	
				        mIntent.putExtra("COURSE_FEE", courseFee);
				        mIntent.putExtra("COURSE_TITLE", courseTitle);
				        mIntent.putExtra("CATEGORY_NAME", categoryName);
				        startActivity(mIntent);
					}

					
				});
			}
		}
		else{
			// Any referrer other than "courselist" removes the subscribe button entirely.
			button_coursedetail_subscribe.setVisibility(View.GONE);
		}
				
	}
	
	// open popup window to subscribe course
		private void initiatePopupWindow(View v, final String courseId, final String courseFee,final String courseTitle,
				final String categoryName) {
			
	    	try {
	    		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	            View layout = layoutInflater.inflate(R.layout.subscribe_popup_layout, (ViewGroup)findViewById(R.id.popup_element));
	            // The popup fills the screen and is focusable, so it takes touch and key input
	            // until it is dismissed. It is centred on the view v, whose window it attaches to.
	            pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
	            pw.showAtLocation(v, Gravity.CENTER, 0, 0);
	            Button popup_offline_button = (Button) layout.findViewById(R.id.btn_subscribe_popup_offline);
	            Button popup_payumoney_button = (Button) layout.findViewById(R.id.btn_subscribe_popup_payumoney);
	            
	            popup_offline_button.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                    // open subscribe offline activity
	                	Intent mIntent = new Intent(CourseDetailActivity.this, SubscribeOfflineActivity.class);
						mIntent.putExtra("COURSE_ID", courseId);
					 	
				        mIntent.putExtra("COURSE_FEE", courseFee);
				        mIntent.putExtra("COURSE_TITLE", courseTitle);
				        
				        startActivity(mIntent);
	                }
	            });
	            
	            popup_payumoney_button.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                    // open subscribe activity
	                	Intent mIntent = new Intent(CourseDetailActivity.this, SubscribeActivity.class);
						mIntent.putExtra("COURSE_ID", courseId);
					 	
				        mIntent.putExtra("COURSE_FEE", courseFee);
				        mIntent.putExtra("COURSE_TITLE", courseTitle);
				        mIntent.putExtra("CATEGORY_NAME", categoryName);
				        startActivity(mIntent);
	                }
	            });
	        } 
	        catch (Exception e) {
	            e.printStackTrace();
	        }
			
		}
}
