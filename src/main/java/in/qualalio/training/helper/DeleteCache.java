/*
 * Empties the app's cache folder by deleting each entry in it, recursing into subfolders first,
 * while leaving the cache folder itself in place.
 */
package in.qualalio.training.helper;

import android.content.Context;

import java.io.File;

public class DeleteCache {

    /**
     * Deletes everything in the app's cache folder.
     */
    public static void deleteCache(Context context) {
        File[] children = context.getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
    }

    /**
     * Children are removed before the file itself because a folder must be empty to be deleted.
     * listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
