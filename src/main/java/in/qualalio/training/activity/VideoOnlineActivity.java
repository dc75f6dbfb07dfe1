/*
 * Plays one video full screen from the address passed in the VIDEO_URL extra. onCreate hides the
 * title bar and sets full-screen flags, shows a loading layout, and hands the address to
 * playvideo. playvideo attaches a MediaController, sets the URI, and registers prepared and
 * completion listeners on the VideoView. The loading layout is hidden when the player reports the
 * video size. When playback completes, it is stopped, the cache is cleared and the activity
 * finishes.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import in.qualalio.training.R;
import in.qualalio.training.helper.DeleteCache;

public class VideoOnlineActivity extends Activity {
    VideoView vwVideo;
    MediaController mediaController;
    private RelativeLayout pBar_layout;


    final Context context = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // To Hide Title Bar
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //for full screen

        //Load Content View
        setContentView(R.layout.play_video_layout);


        pBar_layout = (RelativeLayout) findViewById(R.id.pBar_layout);
        // The loading layout stays visible until the player reports a video size.
        pBar_layout.setVisibility(View.VISIBLE);


        Bundle bundle = getIntent().getExtras();
        String str_vid_url = bundle.getString("VIDEO_URL");
        playvideo(str_vid_url);

    }


    /**
     * Must run after setContentView because it looks up vwVideo in the loaded layout. An exception
     * while building the controller or parsing the URI, such as a null path, is caught and
     * printed, and the listener after the try is still set.
     */
    public void playvideo(String path) {
        vwVideo = (VideoView) findViewById(R.id.vwVideo);


        Log.e("entered", "playvideo");
        Log.e("path is", "" + path);
        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            mediaController = new MediaController(this);
            Uri video = Uri.parse(path);

            System.out.println("URI VIDEO: " + video);
            vwVideo.setMediaController(mediaController);
            vwVideo.setVideoURI(video);

            vwVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    vwVideo.start();
                }
            });

            vwVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // The URI is cleared and playback stopped before the cache is removed and the
                    // activity finishes.
                    vwVideo.setVideoURI(null);
                    vwVideo.stopPlayback();
                    // Removing Cached Data
                    DeleteCache.deleteCache(VideoOnlineActivity.this.context);
                    finish();
                }
            });

        } catch (Exception e) {
            System.out.println("Video Play Error :" + e.getMessage());
        }


        // This call replaces the prepared listener set inside the try, so this one is the one that
        // runs. It starts the player itself and hides the loading layout on the first size report.
        vwVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {

                mp.start();
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        pBar_layout.setVisibility(View.GONE);
                        mp.start();


                    }
                });

            }
        });


    }


    @Override
    protected void onResume() {
        // Guarded because vwVideo is assigned only inside playvideo; the cache is cleared on every
        // resume whether or not a view was found.
        if (vwVideo != null) {
            vwVideo.resume();
        }
        // Removing Cached Data
        DeleteCache.deleteCache(VideoOnlineActivity.this.context);
        super.onResume();

    }

    @Override
    protected void onPause() {
        // On pause the cache is cleared only when a VideoView was found, unlike onResume, which
        // clears it without that check.
        if (vwVideo != null) {
            // Removing Cached Data
            DeleteCache.deleteCache(VideoOnlineActivity.this.context);
        }
        super.onPause();

    }
}
