/*
 * Tests screens that build their content from intent extras alone, with no server in the loop.
 * Each test builds a screen through start, reads text shown on it with text, and checks which
 * screen it opened next with started. Because started takes the next launched intent off the
 * queue, repeated calls check launches in the order they happened. The login test depends on
 * order: the login flag is set on the application between the two starts, so only the second
 * screen sees it.
 */
package in.qualalio.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import in.qualalio.training.activity.CategoryInfoActivity;
import in.qualalio.training.activity.CourseDetailActivity;
import in.qualalio.training.activity.DashboardActivity;
import in.qualalio.training.activity.Demo;
import in.qualalio.training.activity.IMEIActivity;
import in.qualalio.training.activity.LoginActivity;
import in.qualalio.training.activity.SampleVideoDetailActivity;
import in.qualalio.training.activity.SubscribeActivity;
import in.qualalio.training.activity.VideoDetailActivity;
import in.qualalio.training.activity.VideoOnlineActivity;
import in.qualalio.training.helper.SessionManager;

/**
 * The screens that work from their intent alone, without the course server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Extras come in key/value pairs, so start(X, "A", "1", "B", "2") puts A=1 and B=2. An odd
     * count throws ArrayIndexOutOfBoundsException at extras[i + 1]. setup() takes the activity
     * through its start-up lifecycle until it is visible, so the views are ready when it returns.
     */
    private static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Buttons are TextViews, so this also reads button labels such as the login button's
        // "LOGIN".
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue. If the screen started
        // nothing, it returns null and getComponent fails with a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void launcherShowsLoginFormAndSkipsItForLoggedInUser() {
        LoginActivity form = start(LoginActivity.class);
        assertTrue(form.findViewById(R.id.login_email_et).isShown());
        assertEquals("LOGIN", text(form, R.id.login_submit_btn));

        // The flag is stored through the application context, so the LoginActivity built next
        // finds it at creation, finishes itself and starts the dashboard.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        LoginActivity skipped = start(LoginActivity.class);
        assertTrue(skipped.isFinishing());
        started(skipped, DashboardActivity.class);
    }

    @Test
    public void demoAndDeviceNumberShowTheirScreens() {
        assertTrue(start(Demo.class).findViewById(android.R.id.content).isShown());
        // Only the fixed prefix is checked, and the number after it is not pinned.
        assertTrue(text(start(IMEIActivity.class), R.id.msg5).startsWith("Your Unique Number : "));
    }

    @Test
    public void videoDetailQualityMenuOpensPlayerWithChosenUrl() {
        VideoDetailActivity detail = start(VideoDetailActivity.class, "VIDEO_TITLE", "Lesson 1",
                "LOW", "http://host/l.mp4", "MEDIUM", "http://host/m.mp4", "HIGH", "http://host/h.mp4");
        assertEquals("Lesson 1", text(detail, R.id.video_detail_title));
        detail.findViewById(R.id.profile_display_edit).performClick();
        // This is the popup that the click on profile_display_edit has just shown.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with item 2, the third entry. With the extras above,
        // that is the HIGH URL, which the player intent must carry.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(2));
        assertEquals("http://host/h.mp4", started(detail, VideoOnlineActivity.class).getStringExtra("VIDEO_URL"));
    }

    @Test
    public void sampleVideoDetailShowsExtrasAndPlaysLink() {
        SampleVideoDetailActivity detail = start(SampleVideoDetailActivity.class, "VIDEO_ID", "3",
                "VIDEO_TITLE", "Sample", "VIDEO_DESCRIPTION", "A first look", "VIDEO_LINK", "http://host/s.mp4");
        assertEquals("Sample", text(detail, R.id.video_detail_title));
        assertEquals("A first look", text(detail, R.id.video_detail_description));
        detail.findViewById(R.id.profile_display_edit).performClick();
        assertEquals("http://host/s.mp4", started(detail, VideoOnlineActivity.class).getStringExtra("VIDEO_URL"));
    }

    @Test
    public void categoryInfoHidesEmptyHindiTexts() {
        // The Hindi title is empty and the Hindi description is not. The screen should hide the
        // first (GONE) and show the second.
        CategoryInfoActivity info = start(CategoryInfoActivity.class, "CATEGORY_TITLE", "Computers",
                "CATEGORY_TITLE_HINDI", "", "CATEGORY_DESCRIPTION", "Basics",
                "CATEGORY_DESCRIPTION_HINDI", "मूल बातें");
        assertEquals("Computers", text(info, R.id.category_info_title));
        assertEquals(View.GONE, info.findViewById(R.id.category_info_title_hindi).getVisibility());
        assertEquals("मूल बातें", text(info, R.id.category_info_description_hindi));
        assertTrue(info.findViewById(R.id.category_info_description_hindi).isShown());
    }

    @Test
    public void courseDetailSubscribeButtonInItsThreeStates() {
        CourseDetailActivity open = start(CourseDetailActivity.class, "COURSE_ID", "2", "COURSE_NAME",
                "Business English", "COURSE_FEE", "2500", "COURSE_DURATION", "6", "SUBSCRIBED", "0",
                "COURSE_STATUS", "0", "CATEGORY_NAME", "Spoken English", "REFERRER_ACTIVITY", "courselist");
        // The months extra is printed below the label. With "6" this gives "Duration: " plus a
        // line break plus "6 Months". The platform separator is used so the check holds on any
        // JVM.
        assertEquals("Duration: " + System.lineSeparator() + "6 Months", text(open, R.id.coursedetail_duration));
        // SUBSCRIBED "0" with COURSE_STATUS "0" from the course list leaves the button active.
        // Clicking it opens SubscribeActivity and passes on the fee and category name.
        open.findViewById(R.id.button_coursedetail_subscribe).performClick();
        Intent subscribe = started(open, SubscribeActivity.class);
        assertEquals("2500", subscribe.getStringExtra("COURSE_FEE"));
        assertEquals("Spoken English", subscribe.getStringExtra("CATEGORY_NAME"));

        // An existing subscription ("1") whose status is still "0" shows a disabled "Inactive"
        // button.
        Button inactive = start(CourseDetailActivity.class, "SUBSCRIBED", "1", "COURSE_STATUS", "0",
                "REFERRER_ACTIVITY", "courselist").findViewById(R.id.button_coursedetail_subscribe);
        assertEquals("Inactive", inactive.getText().toString());
        assertFalse(inactive.isEnabled());

        // When the screen is opened from the video list, the button is GONE even though no
        // subscription extras are given.
        CourseDetailActivity fromVideos = start(CourseDetailActivity.class, "REFERRER_ACTIVITY", "videolist");
        assertEquals(View.GONE, fromVideos.findViewById(R.id.button_coursedetail_subscribe).getVisibility());
    }

    @Test
    public void videoOnlinePlaysItsVideoUrl() {
        VideoOnlineActivity player = start(VideoOnlineActivity.class, "VIDEO_URL", "http://host/v.mp4");
        VideoView video = (VideoView) player.findViewById(R.id.vwVideo);
        // The shadow records the URI that the screen set on the VideoView, so no playback is
        // needed to check it.
        assertEquals("http://host/v.mp4", shadowOf(video).getVideoURIString());
    }
}
