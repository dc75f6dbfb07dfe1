/*
 * Shows one video's title and, from a floating button, offers a popup menu of three playback
 * qualities. onCreate reads the title and the low, medium and high stream addresses from the
 * launching intent's extras. The menu listener captures those final locals, picks one address by
 * the chosen item's condensed title, and starts VideoOnlineActivity with it under the key
 * VIDEO_URL. The cache is cleared each time the screen is created.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import in.qualalio.training.R;
import in.qualalio.training.helper.DeleteCache;

public class VideoDetailActivity extends Activity {
    TextView tv_title, tv_description;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Load Content View
        setContentView(R.layout.video_detail_layout);

        // Removing Cached Data
        DeleteCache.deleteCache(VideoDetailActivity.this);


        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with a bundle; a missing key only gives a null string.
        final Bundle bundle_data = getIntent().getExtras();
        final String videoTitle = bundle_data.getString("VIDEO_TITLE");
        String videoThumbnail = bundle_data.getString("VIDEO_THUMBNAIL");
        final String low = bundle_data.getString("LOW");
        final String medium = bundle_data.getString("MEDIUM");
        final String high = bundle_data.getString("HIGH");


        ScrollView sv = (ScrollView) findViewById(R.id.video_detail_layout_scrollview);
        // Enable nested scrolling in ScrollView on Lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sv.setNestedScrollingEnabled(true);
        }

        tv_title = (TextView) findViewById(R.id.video_detail_title);

        tv_title.setText(videoTitle);

        // Declared final so the anonymous click listener can use it as the popup's anchor view.
        final FloatingActionButton playFab = (FloatingActionButton) findViewById(R.id.profile_display_edit);
        playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(VideoDetailActivity.this, playFab);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.play_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // Items are matched by their condensed title, which must be play_low,
                    // play_medium or play_high; an item whose condensed title (or, lacking one,
                    // its plain title) matches none of them falls back to the low address, as does
                    // the initial value.
                    public boolean onMenuItemClick(MenuItem item) {

                        String str_selected_url = low; //play_low

                        switch ((String) item.getTitleCondensed()) {
                            case "play_low":
                                str_selected_url = low;
                                break;
                            case "play_medium":
                                str_selected_url = medium;
                                break;
                            case "play_high":
                                str_selected_url = high;
                                break;
                            default:
                                str_selected_url = low;
                        }

                        Intent intent = new Intent(VideoDetailActivity.this, VideoOnlineActivity.class);
                        Bundle bundle = new Bundle();
                        // Only the chosen address is passed on, and VideoOnlineActivity reads it
                        // back under this same key; returning true below marks the menu click as
                        // handled.
                        bundle.putString("VIDEO_URL", str_selected_url);
                        intent.putExtras(bundle);
                        startActivity(intent);

                        return true;
                    }
                });

                popup.show();//showing popup menu
            }
        });//closing the setOnClickListener method


    }//onCreate Method End
}//class End
