/*
 * Shows sample videos as rows with a thumbnail loaded by Volley, a title and a description, and
 * opens VideoOnlineActivity for the tapped video. getView fills a new or reused row from the item
 * at that position. It slides the row in from below or above relative to the last bound position.
 * It then sets a click listener that holds that item. The only extra passed to the player is the
 * video's link under VIDEO_URL. The getters read the caller's list directly.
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
import in.qualalio.training.activity.VideoOnlineActivity;
import in.qualalio.training.activity.model.SampleVideoModel;
import in.qualalio.training.config.AppController;

import java.util.List;

public class SampleVideoCustomListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<SampleVideoModel> sampleVideoItems;
	/**
	 * Last bound position, 0 at start; at or below the current position means the row enters from
	 * below.
	 */
	private int mLastPosition;

	/**
	 * Taken from AppController at construction, and fetched again in getView if it was null then.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	public SampleVideoCustomListAdapter(Activity activity,
			List<SampleVideoModel> sampleVideoItems) {
		this.activity = activity;
		this.sampleVideoItems = sampleVideoItems;
	}

	@Override
	public int getCount() {
		return sampleVideoItems.size();
	}

	@Override
	public Object getItem(int location) {
		return sampleVideoItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_row_samplevideo, null);

		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();

		NetworkImageView thumbNail = (NetworkImageView) convertView
				.findViewById(R.id.listrow_all_samplevideo_thumbnail);
		TextView title = (TextView) convertView
				.findViewById(R.id.listrow_all_samplevideo_title);
		TextView description = (TextView) convertView
				.findViewById(R.id.listrow_all_samplevideo_description);

		// getting sample video data for the row
		final SampleVideoModel samplevideo = sampleVideoItems.get(position);

		// thumbnail image
		thumbNail.setImageUrl(samplevideo.getSampleVideoThumbnail(), imageLoader);

		// title
		title.setText(samplevideo.getSampleVideoTitle());

		// description
		description.setText(samplevideo.getSampleVideoDescription());

		// Animate ListView item
		convertView.setTranslationY(mLastPosition <= position ? 500f : -500f);

		// The row was offset by +500 px when moving forward (e.g. 1 to 2) or by -500 px when
		// moving back (e.g. 2 to 0). This eases it back to 0 over 300 ms.
		convertView.animate().setInterpolator(new DecelerateInterpolator(1.f))
				.translationY(0).setDuration(300).setListener(null);

		mLastPosition = position;
		
		// Each bind replaces the listener, so a recycled row plays the sample captured in
		// samplevideo for its current position.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.d("COURSE_ID", "string: " + samplevideo.getSampleVideoId());
				Intent intent = new Intent(activity, VideoOnlineActivity.class);
				Bundle b = new Bundle();
				// Only the link goes to the player; the video id is used just in the log line
				// above.
				b.putString("VIDEO_URL", samplevideo.getSampleVideoLink());

				intent.putExtras(b);
				activity.startActivity(intent);
			}
		});

		return convertView;
	}

}
