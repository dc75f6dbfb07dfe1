/*
 * Binds course models to list rows that show a fixed price icon, a title, a description and a fee.
 * Each bind fills a new or reused row and slides it in from below or above, depending on the
 * position bound before it. It also sets a click handler. The handler opens VideoListActivity when
 * the course is both subscribed and active, and CourseDetailActivity otherwise. It passes the
 * course's fields plus the subscription and status flags as extras. The adapter reads the caller's
 * list directly, so changes to that list need notifyDataSetChanged.
 */
package in.qualalio.training.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import in.qualalio.training.R;
import in.qualalio.training.activity.CourseDetailActivity;
import in.qualalio.training.activity.VideoListActivity;
import in.qualalio.training.activity.model.CategoryCourseModel;
import in.qualalio.training.config.AppController;

import java.util.List;

public class CoursesCustomListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<CategoryCourseModel> categoryCourseModelItems;
	/**
	 * Last bound position, 0 at start. It is compared with the next position to choose the slide
	 * direction.
	 */
	private int mLastPosition;

	/**
	 * Taken from AppController at construction and fetched again in getView if it is null.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	public CoursesCustomListAdapter(Activity activity,
			List<CategoryCourseModel> categoryCourseModelItems) {
		this.activity = activity;
		this.categoryCourseModelItems = categoryCourseModelItems;
	}

	@Override
	public int getCount() {
		return categoryCourseModelItems.size();
	}

	@Override
	public Object getItem(int location) {
		return categoryCourseModelItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items before a row are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Created once on the first bind and kept for all later rows.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_row_courselist, null);

		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();

		// The thumbnail is a plain ImageView that always shows the bundled course_price drawable,
		// not a per-course image.
		ImageView thumbNail = (ImageView)convertView.findViewById(R.id.listrow_all_courseslist_thumbnail);
		System.out.println("IMAGEVIEW => " +thumbNail);
		TextView title = (TextView) convertView
				.findViewById(R.id.listrow_all_courseslist_title);
		TextView description = (TextView) convertView
				.findViewById(R.id.listrow_all_courseslist_description);
		TextView fee = (TextView) convertView
				.findViewById(R.id.listrow_all_courseslist_fee);

		// getting course data for the row
		final CategoryCourseModel m = categoryCourseModelItems.get(position);

		// thumbnail image
		thumbNail.setImageResource(R.drawable.course_price);
		
		// title
	    title.setText(m.getTitle());
	    System.out.println("TITLE=>" + title);
		// description
		description.setText(m.getDescription());
		// The fee is split over two lines: a fee of "1500" shows "INR", a line break, then "1500".
		fee.setText("INR"+System.getProperty("line.separator")+m.getCourseFee());
		System.out.println("CR STATUS =>" +m.getCourseStatus());
		// Animate ListView item
		convertView.setTranslationY(mLastPosition <= position ? 500f : -500f);

		// The row starts 500 px below when position is at or after mLastPosition (e.g. from 3 to
		// 4), or 500 px above otherwise (e.g. from 4 to 1). It then eases back to 0 over 300 ms.
		convertView.animate().setInterpolator(new DecelerateInterpolator(1.f))
				.translationY(0).setDuration(300).setListener(null);

		mLastPosition = position;

		// A new listener is set on each bind, so a recycled row opens the course captured in m,
		// not the one it showed before.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d("COURSE_ID", "string: " + m.getId());
				System.out.println("subscribed flag => " +m.getSubscribed());
				System.out.println("status flag => " +m.getCourseStatus());
				Bundle b = new Bundle();
				// Both flags are compared as strings, so they must be non-null here. Only "1" for
				// both picks VideoListActivity; any other value, such as "0" or an empty string,
				// picks CourseDetailActivity.
				Intent intent;

				// subscribed and active courses open the video list, others the course details
				if(m.getSubscribed().equals("1") &&  m.getCourseStatus().equals("1"))
				{
					System.out.println("SUBCSRIBED");
					 intent = new Intent(activity, VideoListActivity.class);
				}
				else
				{
					System.out.println("NOT SUBCSRIBED");
					 intent = new Intent(activity, CourseDetailActivity.class);
				}
				
				// The course fields travel in bundle b and are merged into the intent by putExtras
				// below.
				b.putString("COURSE_ID", m.getId());
				b.putString("COURSE_NAME", m.getTitle());
				b.putString("COURSE_NAME_HINDI", m.getCourseNameHindi());
				b.putString("COURSE_DESCRIPTION", m.getDescription());
				b.putString("COURSE_DESCRIPTION_HINDI", m.getCourseDescHindi());
				b.putString("COURSE_FEE", m.getCourseFee());
				b.putString("COURSE_DURATION", m.getCourseDuration());
				b.putString("CATEGORY_THUMBNAIL", m.getThumbnailUrl());
				b.putString("CATEGORY_NAME", m.getCatName());
				// These three values go straight onto the intent. No key is shared with bundle b,
				// so putExtras keeps them and all the extras arrive together.
				intent.putExtra("SUBSCRIBED", m.getSubscribed());
				// A fixed marker naming this course list as the screen the target was opened from.
				intent.putExtra("REFERRER_ACTIVITY", "courselist");
				intent.putExtra("COURSE_STATUS", m.getCourseStatus());
				intent.putExtras(b);
				activity.startActivity(intent);

			}
		});

		return convertView;
	}

}
