/*
 * Binds a course's videos to ListView rows, each with a thumbnail, a title, a Play button and a
 * Download button. Play opens a quality menu and starts VideoOnlineActivity with the chosen stream
 * URL. Download first checks read-storage permission and more than 100 MB of free internal space,
 * then opens the same menu and runs the inner DownloadVideo task. That task streams the video
 * through an AES cipher into a .ppov file under an app folder on external storage, shows percent
 * progress in a dialog, and then queues the thumbnail with DownloadManager as a dot-file with the
 * same base name. Spaces in every URL and in the title are replaced by %20 before use.
 */
package in.qualalio.training.activity.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import in.qualalio.training.R;
import in.qualalio.training.activity.VideoOnlineActivity;
import in.qualalio.training.activity.model.VideoListModel;
import in.qualalio.training.config.AppController;
import in.qualalio.training.helper.DeviceHelper;
import in.qualalio.training.helper.StringEncryptionDecryption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class VideoListCustomListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<VideoListModel> videoListItems;
    /**
     * Request code that requestStoragePermission sends and onRequestPermissionsResult matches, so
     * the callback reacts only to this adapter's request.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    private static final int PERMISSION_REQUEST_CODE = 1;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    Context context;
    private int mLastPosition;

    /**
     * Sets only context; activity and videoListItems stay null, and getCount, getItem, getView and
     * the permission helpers read one of those.
     */
    public VideoListCustomListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller's list is kept by reference, so the rows reflect whatever it holds when the
     * ListView asks.
     */
    public VideoListCustomListAdapter(Activity activity, List<VideoListModel> videoListItems) {

        System.out.println("ACTIVITY=>"+videoListItems);
        this.activity = activity;
        this.videoListItems = videoListItems;
    }

    @Override
    public int getCount() {
        return videoListItems.size();
    }

    @Override
    public Object getItem(int location) {
        return videoListItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflater is created lazily from the activity on the first row and reused for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row view is reused when the ListView supplies one; inflating happens only
        // otherwise.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row_video_list, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        NetworkImageView thumbNail = (NetworkImageView) convertView
                .findViewById(R.id.listrow_all_videolist_thumbnail);
        TextView videoTitle = (TextView) convertView.findViewById(R.id.listrow_videolist_title);
        RelativeLayout relativeLayoutPlay = (RelativeLayout) convertView.findViewById(R.id.listrow_text_play);
        RelativeLayout relativeLayoutDownload = (RelativeLayout) convertView.findViewById(R.id.listrow_text_download);

        // getting video data for the row
        final VideoListModel vid_list = videoListItems.get(position);
        System.out.println("PAY_INFO => "+vid_list);
        // thumbnail image
        System.out.println("THUMBNAI URL => "+vid_list.getVideoThumbnail());
        // Only spaces are encoded, and only in the copy passed to the loader; the model keeps its
        // original URL, as the log line after it shows.
        thumbNail.setImageUrl(vid_list.getVideoThumbnail().replaceAll(" ","%20"), imageLoader);
        System.out.println("THUMBNAI URL AFTER SET => "+vid_list.getVideoThumbnail());
        // video title
        videoTitle.setText(vid_list.getVideoTitle());

        // ListView animation - Slide
        convertView.setTranslationY(mLastPosition <= position ? 500 : -500);
        // Same slide-in as the subscriptions list: rows at or past the last bound position enter
        // from 500 px below, earlier rows from 500 px above, easing to 0 over 300 ms.
        convertView.animate()
                .setInterpolator(new DecelerateInterpolator(1.f))
                .translationY(0)
                .setDuration(300)
                .setListener(null);
        // Keep track of the last position we loaded
        mLastPosition = position;
        // This try only covers registering the listener; code inside onClick runs later on a
        // click, outside this block.
        try {
            relativeLayoutPlay.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    System.out.println("PLAY MENU : "+v.getId());
                    // The listener is attached to the Play layout, so the clicked view carries
                    // this id and the menu opens anchored to it.
                    if (v.getId() == R.id.listrow_text_play) {

                        PopupMenu popup = new PopupMenu(activity, v);
                        MenuInflater menuInflater = popup.getMenuInflater();
                        menuInflater.inflate(R.menu.video_quality_menu, popup.getMenu());

                        popup.show();
                        // The menu listener is set in the same UI-thread call as show, so no item
                        // click can be handled before it is in place.
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Low quality is the starting value, so a menu item that matches
                                // no case still plays the low-quality stream.
                                String videoUrl = vid_list.getLow();
                                switch (item.getItemId()) {

                                    case R.id.quality_high:
                                        videoUrl = vid_list.getHigh();
                                        break;
                                    case R.id.quality_medium:
                                        videoUrl = vid_list.getMedium();
                                        break;
                                    case R.id.quality_low:
                                        videoUrl = vid_list.getLow();
                                        break;
                                    default:
                                        break;
                                }

                                Intent VIDEO_ONLINE_INTENT = new Intent(activity, VideoOnlineActivity.class);
                                Bundle bundle = new Bundle();
                                //Place you data in Bundle
                                bundle.putString("VIDEO_URL", videoUrl.replaceAll(" ", "%20"));
                                //Put the Bundle on the intent
                                VIDEO_ONLINE_INTENT.putExtras(bundle);
                                // The chosen URL reaches VideoOnlineActivity under VIDEO_URL with
                                // spaces encoded as %20.
                                activity.startActivity(VIDEO_ONLINE_INTENT);
                                return true;
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            relativeLayoutDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is permission, then free space, then the menu; without permission
                    // this click only sends the request, and the user has to tap Download again
                    // after granting.
                    if (isReadStorageAllowed()) {
                        System.out.println("DOWNLOAD MENU : "+v.getId());
                        // LOW SPACE CHECK BEFORE EXECUTING FILE DOWNLOAD //
                        int spaceAvailable = (int) DeviceHelper.internalAvailableSizeInMb();
                        if(spaceAvailable > 100) {
                            if (v.getId() == R.id.listrow_text_download) {

                                PopupMenu popup = new PopupMenu(activity, v);
                                MenuInflater menuInflater = popup.getMenuInflater();
                                menuInflater.inflate(R.menu.video_quality_menu, popup.getMenu());

                                popup.show();
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {

                                        String videoTitle = vid_list.getVideoTitle();
                                        String videoUrl = vid_list.getLow();
                                        String videoThumbnail = vid_list.getVideoThumbnail();
                                        System.out.println("THUMBNAIL URL : "+vid_list.getVideoThumbnail());
                                        switch (item.getItemId()) {

                                            case R.id.quality_high:
                                                videoUrl = vid_list.getHigh();
                                                break;
                                            case R.id.quality_medium:
                                                videoUrl = vid_list.getMedium();
                                                break;
                                            case R.id.quality_low:
                                                videoUrl = vid_list.getLow();
                                                break;
                                            default:
                                                break;
                                        }

                                        Toast.makeText(activity, "Download Started", Toast.LENGTH_LONG).show();
                                        // The three values arrive in doInBackground as f_url[0],
                                        // [1] and [2]; the no-argument constructor is used, so the
                                        // task's own fields stay unset. The title is space-encoded
                                        // too, and the stored file name is derived from that
                                        // encoded form.
                                        new DownloadVideo().execute(vid_list.getVideoTitle().replaceAll(" ", "%20"), videoUrl.replaceAll(" ", "%20"),
                                                videoThumbnail.replaceAll(" ", "%20"));
                                        return true;
                                    }
                                });
                            }
                        }else {
                            System.out.println("low space");
                            Toast.makeText(activity, "Low space in internal memory!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        requestStoragePermission();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Looks at READ_EXTERNAL_STORAGE alone and returns true only for PERMISSION_GRANTED.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission() {
        // The rationale branch is empty, so the permission request below is sent whether or not a
        // rationale would be shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously your code will come to this block
            //Here you can explain why you need this permission
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    //This method will be called when the user will tap on allow or deny
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted there is nothing to do
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                //Displaying a toast if permission is not granted
                Toast.makeText(activity, "Please grant storage permission to download videos.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Parameters are the title, video URL and thumbnail URL, progress values are percentages 0 to
     * 100, and the result is "Executed" on success or null on any handled failure.
     */
    private class DownloadVideo extends AsyncTask<String, Integer, String> {

        private String videoTitle;
        private String videoUrl;
        private String thumbnailUrl;
        private ProgressDialog pd;

        public DownloadVideo(String videoTitle, String videoUrl, String thumbnailUrl) {
            this.videoTitle = videoTitle;
            this.videoUrl = videoUrl;
            this.thumbnailUrl = thumbnailUrl;
        }

        public DownloadVideo() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built on the UI thread before the background work starts; back can
            // dismiss it, but no cancel listener is set, so dismissing it does not stop the task.
            pd = new ProgressDialog(activity);
            pd.setTitle("Downloading the file");
            pd.setMessage("Please wait.");
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMax(100);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.setIndeterminate(false);
            pd.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[0] is the percentage computed in the read loop; the bar maximum is 100.
            pd.setProgress(progress[0]);
            super.onProgressUpdate(progress);
        }

        @Override
        protected String doInBackground(String... f_url) {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMsshhmmss");
            String date = df.format(new Date());
            int count;
            String vTitle = f_url[0];
            String vUrl = f_url[1];
            String tUrl = f_url[2];

            // Each extension is everything from the last dot, e.g. ".../lesson%201.mp4" gives
            // ".mp4"; a URL with no dot makes substring(-1) throw, and no catch below covers that
            // because these lines sit before the try.
            String videoExtension = vUrl.substring(vUrl.lastIndexOf("."));
            String thumbExtension = tUrl.substring(tUrl.lastIndexOf("."));

            // The encrypted title plus extension names the file, and every "/" in that text
            // becomes "PLUSPOINT" so the name cannot be read as a path separator.
            String VIDEO_TITLE = StringEncryptionDecryption.encryptIt(vTitle + videoExtension).trim().replaceAll("/", "PLUSPOINT");
            // Files go to a fixed folder under the external storage root, which is created on
            // demand; the result of mkdirs is not checked.
            File retrieveFilePath = new File(Environment.getExternalStorageDirectory(), "Android/data/in.qualalio.offline");
            if (!retrieveFilePath.exists()) {
                retrieveFilePath.mkdirs();
            }
            try {
                // An interrupt during this one-second pause ends the task with a null result, with
                // the thread's interrupt flag cleared.
                Thread.sleep(1000);

                byte[] buffer = new byte[8192];

                //You can use any algorithms such as AES, DES, DESEDE, RSA
                //Use Cipher.ENCRYPT_MODE for encryption or DECRYPT_MODE for decryption
                Cipher c = Cipher.getInstance("AES");

                //But they should be initialize exactly same way otherwise output wont be same for same input
                String keyString = "REPLACE_WITH_24_BYTE_KEY";
                // The key bytes come from the string in the platform default charset; AES accepts
                // only 16, 24 or 32 bytes, and any other length fails in init with
                // InvalidKeyException.
                SecretKeySpec key = new SecretKeySpec(keyString.getBytes(), "AES");
                // "AES" is ECB mode, which takes no IV.
                c.init(Cipher.ENCRYPT_MODE, key);

                // The video is read through this stream, while a second connection below is opened
                // only to learn the content length for the progress bar.
                InputStream in = new URL(vUrl).openStream();
                OutputStream out = new CipherOutputStream(new FileOutputStream(retrieveFilePath + "/" + VIDEO_TITLE + ".ppov"), c);
                URL url = new URL(vUrl);
                // this will be useful so that you can show a typical 0-100% progress bar
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // getContentLength returns -1 when the server sends no length, and the check in
                // the loop then skips progress updates.
                int fileLength = connection.getContentLength();
                connection.disconnect();

                long total = 0;

                while ((count = in.read(buffer)) != -1)
                {
                    // total is a long, so total * 100 cannot overflow for files over about 21 MB;
                    // e.g. 4,194,304 of 8,388,608 bytes publishes 50.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    out.write(buffer, 0, count);
                }


                // Closing the cipher stream writes the final padded block; without it the last
                // bytes of the encrypted file would be missing.
                out.close();
                in.close();

            } catch (InterruptedException ie) {
                Thread.interrupted();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                // A broken download leaves no partial video behind.
                new File(retrieveFilePath, VIDEO_TITLE + ".ppov").delete();
                return null;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                return null;
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                return null;
            }
            // The thumbnail is fetched only after the whole video has been written and encrypted,
            // so a failed video download skips it.
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

            Uri uri = Uri.parse(tUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Demo")
                    .setDescription("Something useful. No, really.")
                    .setDestinationUri(Uri.fromFile(new File(retrieveFilePath, "." + VIDEO_TITLE + thumbExtension)));

            // enqueue returns at once, so the task reports success while the thumbnail may still
            // be downloading.
            downloadManager.enqueue(request);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            System.out.println("done");
            // A null result covers every handled failure above, and the user gets the retry
            // message instead of the completion toast.
            if (result == null) {
                Toast.makeText(activity, "Something went wrong. Please try again after sometime..", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(activity, "Download Completed", Toast.LENGTH_LONG).show();
        }
    }
}
