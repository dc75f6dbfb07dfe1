/*
 * Stores a single logged-in flag in a private SharedPreferences file. LoginActivity reads it at
 * start and sets it after a successful login.
 */
package in.qualalio.training.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the user is logged in, in the app's shared preferences.
 */
public class SessionManager {
    private static final String PREF_NAME = "QualalioTrainingLogin";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        // apply writes to disk in the background, but the new value can be read back at once.
        pref.edit().putBoolean(KEY_IS_LOGGEDIN, isLoggedIn).apply();
    }

    public boolean isLoggedIn() {
        // Returns false until setLogin has been called, so a fresh install starts logged out.
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
}
