/*
 * Binds older offline-video models to rows that show a thumbnail loaded by Volley from a URL and a
 * title. It uses the same slide-in animation as the other lists. It sets no click handler, so rows
 * only display data. Every getter reads the list passed in, so the caller must notify the adapter
 * after changing that list.
 */
package in.qualalio.training.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.qualalio.training.R;
import in.qualalio.training.activity.model.OfflineVideosModel_old;
import in.qualalio.training.config.AppController;

import java.util.List;

public class OfflineVideosCustomAdapter_old extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<OfflineVideosModel_old> offlineVideosItems;
	/**
	 * Last bound position, starting at 0, which sets the slide direction for the next row.
	 */
	private int mLastPosition;

	ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	public OfflineVideosCustomAdapter_old(Activity activity,
			List<OfflineVideosModel_old> offlineVideosItems) {
		this.activity = activity;
		this.offlineVideosItems = offlineVideosItems;
	}

	@Override
	public int getCount() {
		return offlineVideosItems.size();
	}

	@Override
	public Object getItem(int location) {
		return offlineVideosItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and shift when earlier items change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_row_offline_videos_list, null);

		// Fetched again here in case AppController had no loader when the field was set.
		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();

		NetworkImageView thumbNail = (NetworkImageView) convertView
				.findViewById(R.id.listrow_all_offlinevideolist_thumbnail);
		TextView title = (TextView) convertView
				.findViewById(R.id.listrow_offlinevideolist_title);

		// getting offline video data for the row
		OfflineVideosModel_old m = offlineVideosItems.get(position);
		System.out.println("offlinevideos : " +m);

		

		// thumbnail image
		thumbNail.setImageUrl(m.getThumbnail(), imageLoader);

		// title
		title.setText(m.getTitle());

		
		
		// Animate ListView item
		convertView.setTranslationY(mLastPosition <= position ? 500f : -500f);

		// The row starts 500 px below when position is at or after mLastPosition (e.g. 2 to 3), or
		// 500 px above otherwise (e.g. 3 to 0). It then eases back to 0 over 300 ms.
		convertView.animate().setInterpolator(new DecelerateInterpolator(1.f))
				.translationY(0).setDuration(300).setListener(null);

		mLastPosition = position;

		return convertView;
	}

}
