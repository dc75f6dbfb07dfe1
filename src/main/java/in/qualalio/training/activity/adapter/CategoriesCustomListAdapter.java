/*
 * Binds a list of category models to list rows, each showing a thumbnail loaded by Volley, a title
 * and a description. getView inflates a row or reuses one and fills it from the item at that
 * position. It then plays a slide-in animation whose direction depends on the position bound just
 * before it. It also sets a click handler that opens CourseListActivity with the category's fields
 * as extras. The getters read straight from the list passed to the constructor, so the caller owns
 * that list and must call notifyDataSetChanged after changing it.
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
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.qualalio.training.R;
import in.qualalio.training.activity.CourseListActivity;
import in.qualalio.training.activity.model.CategoryCourseModel;
import in.qualalio.training.config.AppController;

import java.util.List;

public class CategoriesCustomListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<CategoryCourseModel> categoryCourseModelItems;
	/**
	 * Position bound by the previous getView call. It starts at 0 and decides whether the next row
	 * slides in from below or from above.
	 */
	private int mLastPosition;

	/**
	 * Taken from the app-wide AppController when the adapter is built; getView fetches it again if
	 * it is still null at that point.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	public CategoriesCustomListAdapter(Activity activity,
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
		// The row id is simply the position, so an item's id changes when items are inserted or
		// removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is created on the first bind and reused for every later row.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_row_categories, null);

		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();

		NetworkImageView thumbNail = (NetworkImageView) convertView
				.findViewById(R.id.listrow_all_categories_thumbnail);
		TextView title = (TextView) convertView
				.findViewById(R.id.listrow_all_categories_title);
		TextView description = (TextView) convertView
				.findViewById(R.id.listrow_all_categories_description);

		// getting category data for the row
		final CategoryCourseModel m = categoryCourseModelItems.get(position);

		// thumbnail image
		thumbNail.setImageUrl(m.getThumbnailUrl(), imageLoader);

		// title
		title.setText(m.getTitle());

		// description
		description.setText(m.getDescription());

		// Animate ListView item
		convertView.setTranslationY(mLastPosition <= position ? 500f : -500f);

		// The row was just moved 500 px down when position is at or after mLastPosition, or 500 px
		// up otherwise. Going from 4 to 5 starts it below, and going from 5 to 2 starts it above.
		// This slides it back to 0 over 300 ms, slowing toward the end.
		convertView.animate().setInterpolator(new DecelerateInterpolator(1.f))
				.translationY(0).setDuration(300).setListener(null);
		mLastPosition = position;

		// A recycled row gets a new listener on every bind, replacing the old one, so a tap always
		// opens the category captured in m for this position.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d("COURSE_ID", "string: " + m.getId());
				Intent intent = new Intent(activity, CourseListActivity.class);
				// All six category fields go in as string extras, and putExtras copies the
				// finished bundle into the intent before the activity is started.
				Bundle b = new Bundle();
				b.putString("CATEGORY_ID", m.getId());
				b.putString("CATEGORY_TITLE", m.getTitle());
				b.putString("CATEGORY_TITLE_HINDI", m.getTitleHindi());
				b.putString("CATEGORY_DESCRIPTION", m.getDescription());
				b.putString("CATEGORY_DESCRIPTION_HINDI", m.getDescriptionHindi());
				b.putString("CATEGORY_THUMBNAIL", m.getThumbnailUrl());

				intent.putExtras(b);
				activity.startActivity(intent);
			}
		});

		return convertView;
	}

}
