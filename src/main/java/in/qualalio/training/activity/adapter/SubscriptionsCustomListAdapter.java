/*
 * Binds a list of subscription records to ListView rows and opens a course's video list when an
 * active row is tapped. getView reuses or inflates a row view, fills the thumbnail through the
 * app-wide Volley ImageLoader, shows course name, dates, fee and a status label, slides the row
 * into place, and attaches a click handler. A click on a row whose status is "1" starts
 * VideoListActivity with the course details as extras; any other status only shows a toast.
 * mLastPosition carries over between getView calls and sets the slide direction.
 */
package in.qualalio.training.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.qualalio.training.R;
import in.qualalio.training.activity.VideoListActivity;
import in.qualalio.training.activity.model.SubscriptionModel;
import in.qualalio.training.config.AppController;

import java.util.List;

public class SubscriptionsCustomListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<SubscriptionModel> subscribeItems;

    /**
     * Taken from the AppController singleton when the adapter is created; getView fetches it again
     * if it is still null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * A single field shared by every row and overwritten on each getView call, so it only holds
     * the label of the row bound last; the click handler reads the status from the model again
     * instead of using it.
     */
    String statusText = "Inactive";
    /**
     * Position of the row bound most recently; it starts at 0 and getView compares each new
     * position against it.
     */
    private int mLastPosition;

    /**
     * The caller's list is stored by reference, so getCount and getItem always read its current
     * contents.
     */
    public SubscriptionsCustomListAdapter(Activity activity, List<SubscriptionModel> subscribeItems) {
        this.activity = activity;
        this.subscribeItems = subscribeItems;
    }

    @Override
    public int getCount() {
        return subscribeItems.size();
    }

    @Override
    public Object getItem(int location) {
        return subscribeItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id names a different item once the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is obtained from the activity once, on the first getView call, and reused
        // afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The ListView hands back a scrolled-off row as convertView; a new row is inflated only
        // when there is none to reuse.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row_subscription, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // The child views are looked up on every call, because no holder object is stored on the
        // row.
        NetworkImageView thumbNail = (NetworkImageView) convertView
                .findViewById(R.id.listrow_all_subscriptions_thumbnail);
        TextView courseName = (TextView) convertView.findViewById(R.id.listrow_all_subscriptions_title);
        TextView startDate = (TextView) convertView.findViewById(R.id.listrow_all_subscriptions_startdate);
        TextView endDate = (TextView) convertView.findViewById(R.id.listrow_all_subscriptions_enddate);
        TextView courseFee = (TextView) convertView.findViewById(R.id.listrow_all_subscriptions_course_fee);
        TextView tvStatus = (TextView) convertView.findViewById(R.id.listrow_all_subscriptions_status);

        // getting subscription data for the row
        final SubscriptionModel subscribe = subscribeItems.get(position);

        // thumbnail image
        thumbNail.setImageUrl(subscribe.getThumbnailUrl(), imageLoader);

        // course name
        courseName.setText(subscribe.getCourseName());

        // start date
        startDate.setText("Start Date: " + subscribe.getStartDate());

        //end date
        endDate.setText("End Date: " + subscribe.getEndDate());

        // course fee
        courseFee.setText("Course Fee: " + subscribe.getCourseFee());

        // status
        if(subscribe.getStatus().equals("1"))
        {
            // Only the exact string "1" counts as active; "0", any other text or an empty string
            // shows Inactive.
            statusText = "Active";
        }else{
            statusText = "Inactive";
        }
        tvStatus.setText("Status: " + statusText);

        // ListView animation - Slide
        convertView.setTranslationY(mLastPosition <= position ? 500 : -500);
        // Rows at or below the last bound position start 500 px lower and rows above it start 500
        // px higher, so scrolling down slides rows up and scrolling back up slides them down; e.g.
        // last 7, binding 8 starts at +500, binding 6 at -500. Each then decelerates to 0 over 300
        // ms, and clearing the listener drops any listener left on a reused view's animator.
        convertView.animate()
                .setInterpolator(new DecelerateInterpolator(1.f))
                .translationY(0)
                .setDuration(300)
                .setListener(null);
        // Keep track of the last position we loaded
        mLastPosition = position;

        // Open the course's video list for active subscriptions
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The captured final model is checked again at click time, so a reused row view
                // always acts on the item it was last bound to.
                if(subscribe.getStatus().equals("1")) {
                    Log.d("COURSE_ID", "string: " + subscribe.getCourseId());
                    // Stays null unless the stored Hindi name passes the checks below, so the
                    // COURSE_NAME_HINDI extra is null when there is no usable value.
                    String courseNameHindi = null;
                    Bundle bundle = new Bundle();
                    // The name is passed on only when it is non-null, non-empty and not the
                    // literal text "null"; the null test comes before isEmpty, so a null value
                    // stops the chain before isEmpty could throw.
                    if (!(subscribe.getCourseNameHindi() == "" || subscribe.getCourseNameHindi() == null || subscribe.getCourseNameHindi() == "null" || subscribe.getCourseNameHindi().isEmpty() || subscribe.getCourseNameHindi().equals(null) || subscribe.getCourseNameHindi().equals("null"))) {
                        courseNameHindi = subscribe.getCourseNameHindi();
                    }
                System.out.println("DESC HINDI : "+subscribe.getCourseDescriptionHindi());
                    Intent intent = new Intent(activity, VideoListActivity.class);
                    bundle.putString("COURSE_ID", subscribe.getCourseId());
                    bundle.putString("COURSE_NAME", subscribe.getCourseName());
                    bundle.putString("COURSE_NAME_HINDI", courseNameHindi);
                    bundle.putString("COURSE_DESCRIPTION", subscribe.getCourseDescription());
                    bundle.putString("COURSE_DESCRIPTION_HINDI", subscribe.getCourseDescriptionHindi());
                    bundle.putString("COURSE_FEE", subscribe.getCourseFee());
                    bundle.putString("COURSE_DURATION", subscribe.getDuration());
                    bundle.putString("CATEGORY_THUMBNAIL", subscribe.getThumbnailUrl());
                    // This value goes straight onto the intent, while the rest go into the bundle;
                    // putExtras merges the bundle, so the started activity finds all of them as
                    // plain extras.
                    intent.putExtra("REFERRER_ACTIVITY", "subscriptionlist");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }else{
                    // A row that is not active never leaves this screen; the toast is the only
                    // response.
                    Toast.makeText(activity,"Status inactive. Please proceed to payment to play video.",Toast.LENGTH_LONG).show();
                }

            }
        });

        return convertView;
    }
}
