/*
 * Boots the app's launcher activity against the course server and prints its first screen. The
 * launcher class is found from the package's launch intent, not named in the code. print walks the
 * view tree depth-first from the content root. It prints the id and text of each visible view that
 * has an id, and skips hidden views together with all their children.
 */
package in.qualalio.training;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way the launcher does, against the course server (StubApi), and prints what
 * its first screen shows: each visible view's id and text. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubApi.point();
        Context app = RuntimeEnvironment.getApplication();
        // This returns null if no launcher activity is declared, and getComponent then throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName());
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id are not printed, but their children still are.
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            String text = view instanceof TextView ? " " + describe((TextView) view) : "";
            // getResourceEntryName gives the id's name, for example "login_email_et: (hint ...)".
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ":" + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String describe(TextView view) {
        // An empty field prints its hint instead, for example (hint "Email"). With no hint set, it
        // prints (hint "null").
        return view.getText().length() > 0 ? "\"" + view.getText() + "\"" : "(hint \"" + view.getHint() + "\")";
    }
}
