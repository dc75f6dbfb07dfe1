/*
 * Shows one video's thumbnail, title and description taken from the launching intent's extras.
 * Tapping the floating button opens VideoOnlineActivity with the video link. The cache is cleared
 * on each creation before anything is loaded, and Picasso fetches the thumbnail asynchronously
 * into the image view.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.qualalio.training.R;
import in.qualalio.training.helper.DeleteCache;

public class SampleVideoDetailActivity extends Activity{

    ImageView iv_thumbnail;
    TextView tv_title,tv_description;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail_layout);

        DeleteCache.deleteCache(SampleVideoDetailActivity.this);

        // getExtras returns null when the intent carries no extras, so this screen expects to be
        // started with the VIDEO_ keys set.
        Bundle bundle = getIntent().getExtras();
        String video_id=bundle.getString("VIDEO_ID");
        String title=bundle.getString("VIDEO_TITLE");
        String description=bundle.getString("VIDEO_DESCRIPTION");
        String thumbnail=bundle.getString("VIDEO_THUMBNAIL");
        // Declared final because the click listener below captures it.
        final String link=bundle.getString("VIDEO_LINK");

        ScrollView mScrollView = (ScrollView) findViewById(R.id.video_detail_layout_scrollview);

        // setNestedScrollingEnabled exists on View only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mScrollView.setNestedScrollingEnabled(true);
        }


        iv_thumbnail=(ImageView)findViewById(R.id.iv_video_detail_thumbnail);
        // Loads in the background and fills the view when the image arrives; onCreate does not
        // wait for it.
        Picasso.with(SampleVideoDetailActivity.this).load(thumbnail).into(iv_thumbnail);

        tv_title=(TextView)findViewById(R.id.video_detail_title);
        tv_description=(TextView)findViewById(R.id.video_detail_description);

        tv_title.setText(title);
        tv_description.setText(description);
        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.profile_display_edit);

        // Play the video online
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SampleVideoDetailActivity.this, VideoOnlineActivity.class);
                Bundle b = new Bundle();
                // The link is passed on under the key VIDEO_URL rather than VIDEO_LINK.
                b.putString("VIDEO_URL", link);
                i.putExtras(b);
                startActivity(i);
            }
        });

    }
}
