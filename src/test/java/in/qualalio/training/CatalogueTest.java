/*
 * Checks the catalogue screens reached from the dashboard: the category, course, sample-video and
 * subscription lists, the intents their rows start, the empty and failure states, and the redirect
 * to login when no user is stored. List data comes back from the test server after the screen
 * starts. Because of that, loadedList and assertStopsLoading wait on visibility, row counts or the
 * progress layout before rows are built with getView and clicked. The assertions rely on the
 * server's catalogue. Category 2 holds "MS Office" and "Internet and Email", category 3 has no
 * courses, and course 4 has no videos.
 */
package in.qualalio.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import in.qualalio.training.activity.CourseListActivity;
import in.qualalio.training.activity.DashboardActivity;
import in.qualalio.training.activity.LoginActivity;
import in.qualalio.training.activity.VideoListActivity;
import in.qualalio.training.activity.VideoOnlineActivity;

public class CatalogueTest extends ServerTest {
    /**
     * The exact text a screen toasts when its request fails; the server-down tests compare against
     * it.
     */
    private static final String FAILED = "Something went wrong. Please try again after sometime..";

    @Test
    public void categoryRowOpensItsCourseList() throws Exception {
        registerUser();
        DashboardActivity dashboard = start(DashboardActivity.class, new Intent());
        ListView categories = loadedList(dashboard, R.id.list_fragment_all_categories, 2);
        assertEquals("Spoken English", rowText(categories, 0, R.id.listrow_all_categories_title));
        assertEquals("Computer Basics", rowText(categories, 1, R.id.listrow_all_categories_title));

        // Clicking a row built by getView fires the listener the adapter put on that row view, not
        // the ListView's item click.
        categories.getAdapter().getView(1, null, categories).performClick();
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertScreen(CourseListActivity.class, opened);
        // Extras travel as strings, so the id is "2", not the number 2.
        assertEquals("2", opened.getStringExtra("CATEGORY_ID"));
        assertEquals("Computer Basics", opened.getStringExtra("CATEGORY_TITLE"));

        // The title must come from the started intent's extras, since it is read at once without
        // waiting for the server.
        CourseListActivity courseList = start(CourseListActivity.class, opened);
        assertEquals("Computer Basics", text(courseList, R.id.tv_courselist_title));
        ListView courses = loadedList(courseList, R.id.list_fragment_all_courseslist, 2);
        assertEquals("MS Office", rowText(courses, 0, R.id.listrow_all_courseslist_title));
        assertEquals("Internet and Email", rowText(courses, 1, R.id.listrow_all_courseslist_title));
    }

    @Test
    public void sampleVideoRowPlaysItsLink() throws Exception {
        registerUser();
        DashboardActivity dashboard = start(DashboardActivity.class, new Intent());
        ListView samples = loadedList(dashboard, R.id.list_fragment_all_samplevideo, 2);
        assertEquals("Spoken English Demo", rowText(samples, 0, R.id.listrow_all_samplevideo_title));

        samples.getAdapter().getView(1, null, samples).performClick();
        Intent player = shadowOf(dashboard).getNextStartedActivity();
        assertScreen(VideoOnlineActivity.class, player);
        // The player gets the full address: the server's base URL plus the media path from the
        // listed item.
        assertEquals(server.baseUrl() + "media/s2.mp4", player.getStringExtra("VIDEO_URL"));
    }

    @Test
    public void subscriptionRowPlaysOnlyWhenActive() throws Exception {
        String email = registerUser();
        // One active and one inactive subscription, in that order, which the row positions below
        // rely on.
        subscribe(email, "1", "1500", "English for Beginners", "Spoken English", true);
        subscribe(email, "3", "1200", "MS Office", "Computer Basics", false);
        DashboardActivity dashboard = dashboardTab(2);
        ListView subscriptions = loadedList(dashboard, R.id.list_fragment_all_subscriptions, 2);

        // Tapping the inactive row may only toast; the active row then opens VideoListActivity
        // with its course id.
        subscriptions.getAdapter().getView(1, null, subscriptions).performClick();
        assertEquals("Status inactive. Please proceed to payment to play video.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        subscriptions.getAdapter().getView(0, null, subscriptions).performClick();
        Intent videos = shadowOf(dashboard).getNextStartedActivity();
        assertScreen(VideoListActivity.class, videos);
        assertEquals("1", videos.getStringExtra("COURSE_ID"));
    }

    @Test
    public void emptySubscriptionsAndCourseWithoutVideos() throws Exception {
        registerUser();
        DashboardActivity dashboard = dashboardTab(2);
        View notSubscribed = dashboard.findViewById(R.id.tv_not_subscribed);
        // With no subscriptions, the message must become visible and the list must be hidden.
        waitFor(() -> notSubscribed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dashboard.findViewById(R.id.list_fragment_all_subscriptions).getVisibility());

        Intent course = new Intent().putExtra("COURSE_ID", "4").putExtra("COURSE_NAME", "Internet and Email")
                .putExtra("COURSE_FEE", "800").putExtra("COURSE_DURATION", "1");
        start(VideoListActivity.class, course);
        // The course is shown from its extras, but its video list comes from the server, which has
        // none for course 4.
        waitFor(() -> "No Videos".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listsStopLoadingWhenTheServerFailsOrHasNoCourses() throws Exception {
        registerUser();
        Intent empty = new Intent().putExtra("CATEGORY_ID", "3").putExtra("CATEGORY_TITLE", "New Category");
        // Category 3 returns no courses, and the progress layout must still be hidden.
        assertStopsLoading(start(CourseListActivity.class, empty), R.id.pBar_layout_courseslist);

        server.setDown(true);
        assertStopsLoading(start(DashboardActivity.class, new Intent()), R.id.pBar_layout_categories);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        Intent category = new Intent().putExtra("CATEGORY_ID", "1").putExtra("CATEGORY_TITLE", "Spoken English");
        // The toast is reset before each screen, so a FAILED left by the previous screen can't
        // satisfy the next assertion.
        ShadowToast.reset();
        assertStopsLoading(start(CourseListActivity.class, category), R.id.pBar_layout_courseslist);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertStopsLoading(start(VideoListActivity.class, new Intent().putExtra("COURSE_ID", "1")),
                R.id.pBar_layout_videolist);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dashboardWithoutStoredUserOpensLoginOncePerTab() throws Exception {
        DashboardActivity dashboard = dashboardTab(2);
        int logins = 0;
        // Drains the queue of started activities, requiring each one to be LoginActivity.
        for (Intent next; (next = shadowOf(dashboard).getNextStartedActivity()) != null; logins++) {
            assertScreen(LoginActivity.class, next);
        }
        // Three starts of the login screen are expected from a single dashboard with no stored
        // user, and the dashboard must finish.
        assertEquals(3, logins);
        assertTrue(dashboard.isFinishing());
    }

    private static void assertStopsLoading(Activity activity, int progress) throws Exception {
        View layout = activity.findViewById(progress);
        // The wait only succeeds once the progress layout is GONE, so a screen left spinning fails
        // the test.
        waitFor(() -> layout.getVisibility() == View.GONE);
    }

    private static ListView loadedList(Activity activity, int id, int rows) throws Exception {
        ListView list = (ListView) activity.findViewById(id);
        // The list must be visible and hold exactly the given number of rows, so neither a hidden
        // list nor a partial load passes.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == rows);
        return list;
    }

    private static String rowText(ListView list, int position, int id) {
        // A fresh row view is built on each call and the text is read from its child view.
        return text(list.getAdapter().getView(position, null, list), id);
    }
}
