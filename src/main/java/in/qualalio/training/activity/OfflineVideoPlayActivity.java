/*
 * Plays one downloaded video that is stored encrypted. onCreate works out a cache file name from
 * the stored name, decrypts the whole file into it before playback starts, then hands that copy to
 * a VideoView. The spinner stays visible until the player is prepared. Playing to the end finishes
 * the activity, and onDestroy deletes the decrypted copy, so the copy lives only as long as this
 * screen.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import in.qualalio.training.R;
import in.qualalio.training.helper.StringEncryptionDecryption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Plays a downloaded video, named by the extra OFFLINE_FILENAME: the file is decrypted into the
 * cache folder, played full screen, and the decrypted copy is removed when done.
 */
public class OfflineVideoPlayActivity extends Activity {
    VideoView vwVideo;
    private RelativeLayout pBar_layout;
    private File decryptedFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.play_video_layout);

        pBar_layout = (RelativeLayout) findViewById(R.id.pBar_layout);
        pBar_layout.setVisibility(View.VISIBLE);
        vwVideo = (VideoView) findViewById(R.id.vwVideo);

        // Stored as encryptIt(title + extension) + ".ppov"; the copy keeps the video's extension.
        String filename = getIntent().getStringExtra("OFFLINE_FILENAME");
        // The extra must contain a dot, because the part before the last dot is decrypted to the
        // video's real name. For "X.ppov", if decryptIt("X") gives "Intro.mp4", the copy is named
        // "offline.mp4".
        String name = StringEncryptionDecryption.decryptIt(filename.substring(0, filename.lastIndexOf('.')));
        // The name is fixed, so each play overwrites any copy left by an earlier one.
        decryptedFile = new File(getCacheDir(), "offline" + name.substring(name.lastIndexOf('.')));
        try {
            decrypt(new File(Environment.getExternalStorageDirectory(), "Android/data/in.qualalio.offline/" + filename),
                    decryptedFile);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Video could not be opened.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        vwVideo.setMediaController(new MediaController(this));
        vwVideo.setVideoURI(Uri.fromFile(decryptedFile));
        vwVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                pBar_layout.setVisibility(View.GONE);
                mp.start();
            }
        });
        // Completion ends the screen, which leads to onDestroy removing the copy.
        vwVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                vwVideo.stopPlayback();
                finish();
            }
        });
    }

    /**
     * The same cipher and key that the video list's download encrypts with.
     */
    private static void decrypt(File source, File target) throws Exception {
        // "AES" with no mode uses the provider's default transformation. The key bytes come from
        // the string in the platform's default encoding and must be 16, 24 or 32 bytes long for
        // AES.
        Cipher c = Cipher.getInstance("AES");
        SecretKeySpec key = new SecretKeySpec("REPLACE_WITH_24_BYTE_KEY".getBytes(), "AES");
        c.init(Cipher.DECRYPT_MODE, key);

        InputStream in = new CipherInputStream(new FileInputStream(source), c);
        OutputStream out = new FileOutputStream(target);
        byte[] buffer = new byte[8192];
        int count;
        // Reads through the cipher stream in 8 KB chunks, so the whole video is never held in
        // memory. The loop ends when read returns -1 at the end of the stream.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.close();
        in.close();
    }

    @Override
    protected void onDestroy() {
        // decryptedFile is null only if onCreate stopped before assigning it.
        if (decryptedFile != null) {
            decryptedFile.delete();
        }
        super.onDestroy();
    }
}
