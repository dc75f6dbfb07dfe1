/*
 * Base class for tests that drive screens against a live HTTP course server reached through
 * StubApi. Before each test, point rewrites the app's API URLs. After each test, the static
 * payment answer and the server's down flag are reset, because both outlive a single test. The
 * helpers build state by driving the app's own screens. registerUser creates and logs in a fresh
 * user, subscribe pays for a course offline or online, and dashboardTab opens one dashboard tab.
 * Network answers arrive on other threads, so each step waits with waitFor, which idles the main
 * looper until a condition holds.
 */
package in.qualalio.training;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.payumoney.PayUmoneyCheckout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import in.qualalio.training.activity.DashboardActivity;
import in.qualalio.training.activity.PayUMoneyPaymentGateway;
import in.qualalio.training.activity.RegisterActivity;
import in.qualalio.training.activity.SubscribeOfflineActivity;
import stubserver.CourseServer;

/**
 * Base of the tests that run the app's screens against the stand-in course server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    private static final AtomicInteger USERS = new AtomicInteger();
    /**
     * This is null when -Dapi.domain names an outside server, because StubApi then starts none.
     * That is why the null check comes after each test.
     */
    protected CourseServer server;

    @Before
    public void pointAtServer() throws Exception {
        // After the first call, the API fields no longer contain the original domain, so later
        // calls change nothing.
        server = StubApi.point();
    }

    @After
    public void resetStandIns() {
        // answerPaid sets a static answer that would otherwise carry over into the next test.
        PayUmoneyCheckout.answerPaid(false);
        if (server != null) {
            // A server left down would answer 503 to every later test.
            server.setDown(false);
        }
    }

    /** Runs the main looper until the condition holds: Volley answers from its own threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 seconds. The condition is checked before any idling, so
        // one that already holds returns without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a second, so that any answer already on its way arrives. */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1000;
        // The condition turns true after one second, so the looper is idled roughly fifty times.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits until the activity starts another one, and returns that intent. */
    protected static Intent waitForStart(final Activity activity) throws Exception {
        // Peeking does not consume the intent, so the next line returns that same intent and
        // removes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Registers a new user through RegisterActivity, which logs that user in; returns the email. */
    protected static String registerUser() throws Exception {
        String email = "user" + USERS.incrementAndGet() + "@example.com";
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.register_name_et, "Asha Rao");
        type(register, R.id.register_email_et, email);
        type(register, R.id.register_mobile_et, "9876543210");
        type(register, R.id.register_password_et, "secret1");
        type(register, R.id.register_confirm_password_et, "secret1");
        // A successful registration shows up only as the start of the dashboard, which
        // assertScreen checks.
        register.findViewById(R.id.register_submit_btn).performClick();
        assertScreen(DashboardActivity.class, waitForStart(register));
        return email;
    }

    /** Subscribes the course the way the app does: offline (status "0") or paid online (status "1"). */
    protected static void subscribe(String email, String courseId, String fee, String title, String category,
                                    boolean paid) throws Exception {
        Intent intent = new Intent().putExtra("COURSE_ID", courseId).putExtra("COURSE_FEE", fee)
                .putExtra("COURSE_TITLE", title);
        Activity screen;
        if (paid) {
            // This is set before the gateway screen is built, so this payment is answered as paid.
            // resetStandIns clears it after the test.
            PayUmoneyCheckout.answerPaid(true);
            intent.putExtra("FIRST_NAME", "Asha Rao").putExtra("PHONE_NUMBER", "9876543210")
                    .putExtra("EMAIL", email).putExtra("RECHARGE_AMT", fee).putExtra("ADDRESS", "12 MG Road")
                    .putExtra("CATEGORY_NAME", category);
            // The paid path needs no click: once built, the gateway screen goes on to the
            // dashboard by itself.
            screen = start(PayUMoneyPaymentGateway.class, intent);
        } else {
            screen = start(SubscribeOfflineActivity.class, intent);
            screen.findViewById(R.id.btn_subscribe_offline_pay).performClick();
        }
        assertScreen(DashboardActivity.class, waitForStart(screen));
    }

    /** The dashboard showing one of its tabs: 0 categories, 1 sample videos, 2 subscriptions, 3 payments. */
    protected static DashboardActivity dashboardTab(int tab) {
        DashboardActivity dashboard = start(DashboardActivity.class, new Intent());
        ((ViewPager) dashboard.findViewById(R.id.dashboard_viewpager)).setCurrentItem(tab);
        // Runs what the page change posted. Answers from the server are not waited for here.
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    protected static void assertScreen(Class<? extends Activity> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads text inside a view, such as a list row, rather than a whole activity.
     */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
