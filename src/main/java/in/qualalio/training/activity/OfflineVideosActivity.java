/*
 * Builds the offline list once, in onCreate, from the names of the files in the offline folder on
 * external storage, and shows it through OfflineVideosCustomAdapter. Only file names are passed
 * on, and names starting with a dot are skipped.
 */
package in.qualalio.training.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.widget.ListView;

import in.qualalio.training.R;
import in.qualalio.training.activity.adapter.OfflineVideosCustomAdapter;
import in.qualalio.training.activity.model.OfflineVideosModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the videos downloaded into the offline folder; their thumbnails there are hidden files and
 * are left out.
 */
public class OfflineVideosActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_videos_layout);

        ArrayList<OfflineVideosModel> videos = new ArrayList<OfflineVideosModel>();
        // listFiles returns null when the folder is missing or cannot be read. In that case the
        // list is simply empty instead of failing.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Android/data/in.qualalio.offline").listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().startsWith(".")) {
                    videos.add(new OfflineVideosModel(file.getName()));
                }
            }
        }
        ListView listView = (ListView) findViewById(R.id.list_offline_videos);
        listView.setAdapter(new OfflineVideosCustomAdapter(this, R.layout.list_row_offline_videos_list, videos));
    }
}
