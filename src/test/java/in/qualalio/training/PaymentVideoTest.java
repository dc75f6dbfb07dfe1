/*
 * Covers paid access to courses and videos: subscribing online through the PayUmoney checkout or
 * offline, the payments tab, playing a chosen quality, and downloading a video to a stored file
 * that the offline screens play and delete. The payment gateway screen is started twice with one
 * intent. The start before PayUmoneyCheckout.answerPaid(true) must fail, and the start after it
 * must reach the dashboard. download grants the storage permission, registers storage stats, picks
 * low quality, waits for the completion toast and returns the file expected in the offline folder.
 * served fetches the original bytes from the server, so the stored file and the played copy can be
 * compared with them.
 */
package in.qualalio.training;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.payumoney.PayUmoneyCheckout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import in.qualalio.training.activity.CourseDetailActivity;
import in.qualalio.training.activity.CourseListActivity;
import in.qualalio.training.activity.DashboardActivity;
import in.qualalio.training.activity.OfflineVideoPlayActivity;
import in.qualalio.training.activity.OfflineVideosActivity;
import in.qualalio.training.activity.PayUMoneyPaymentGateway;
import in.qualalio.training.activity.SubscribeActivity;
import in.qualalio.training.activity.SubscribeOfflineActivity;
import in.qualalio.training.activity.VideoListActivity;
import in.qualalio.training.activity.VideoOnlineActivity;
import in.qualalio.training.activity.model.VideoListModel;
import in.qualalio.training.helper.StringEncryptionDecryption;

public class PaymentVideoTest extends ServerTest {
    /**
     * Title of the first video of course 1; it is both the offline row title and the base of the
     * stored file name.
     */
    private static final String INTRO = "Introduction to English";
    private static final String FAILED = "Something went wrong. Please try again after sometime..";

    @Test
    public void onlineSubscriptionIsPaidThroughCheckoutAndOpensTheVideos() throws Exception {
        String email = registerUser();
        // The same tap on course 1 opens CourseDetailActivity before payment and VideoListActivity
        // after it, so the target depends on the subscription.
        Intent detail = tapCourse("1", 0);
        assertScreen(CourseDetailActivity.class, detail);
        CourseDetailActivity course = start(CourseDetailActivity.class, detail);
        course.findViewById(R.id.button_coursedetail_subscribe).performClick();
        SubscribeActivity form = start(SubscribeActivity.class, shadowOf(course).getNextStartedActivity());
        // The form fills after a load, so the test waits for the fee and then reads the user's
        // details, which must match the registered account.
        waitFor(() -> "1500".equals(text(form, R.id.et_subscribe_amount)));
        assertEquals("Asha Rao", text(form, R.id.et_subscribe_fullname));
        assertEquals(email, text(form, R.id.et_subscribe_email));
        assertEquals("9876543210", text(form, R.id.et_subscribe_mobile));
        assertTrue(form.findViewById(R.id.et_subscribe_address).isEnabled());
        type(form, R.id.et_subscribe_address, "12 Hill Road");
        form.findViewById(R.id.btn_subscribe_paynow).performClick();
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertScreen(PayUMoneyPaymentGateway.class, pay);
        // The typed address must be passed on to the gateway as the ADDRESS extra.
        assertEquals("12 Hill Road", pay.getStringExtra("ADDRESS"));

        PayUMoneyPaymentGateway unpaid = start(PayUMoneyPaymentGateway.class, pay);
        // Before answerPaid(true) the checkout reports no payment, so the gateway toasts a failure
        // and finishes.
        assertEquals("Payment failed.", ShadowToast.getTextOfLatestToast());
        assertTrue(unpaid.isFinishing());

        // answerPaid is set on the class, so it holds for the gateway started next with the same
        // intent.
        PayUmoneyCheckout.answerPaid(true);
        Intent next = waitForStart(start(PayUMoneyPaymentGateway.class, pay));
        assertScreen(DashboardActivity.class, next);
        Intent videos = tapCourse("1", 0);
        assertScreen(VideoListActivity.class, videos);
        assertEquals("1", videos.getStringExtra("COURSE_ID"));
    }

    @Test
    public void offlineSubscriptionLeavesTheCourseInactive() throws Exception {
        String email = registerUser();
        subscribe(email, "3", "1200", "MS Office", "Computer Basics", false);
        assertEquals("Course successfully subscribed.", ShadowToast.getTextOfLatestToast());
        // Category 2's first course is "MS Office", the one just subscribed offline.
        CourseDetailActivity course = start(CourseDetailActivity.class, tapCourse("2", 0));
        Button subscribe = (Button) course.findViewById(R.id.button_coursedetail_subscribe);
        assertEquals("Inactive", subscribe.getText().toString());
        // An offline subscription stays inactive: the button is relabelled and disabled instead of
        // offering to subscribe.
        assertFalse(subscribe.isEnabled());
    }

    @Test
    public void paymentsTabListsOfflineAndPaidSubscriptions() throws Exception {
        String email = registerUser();
        subscribe(email, "3", "1200", "MS Office", "Computer Basics", false);
        subscribe(email, "1", "1500", "English for Beginners", "Spoken English", true);
        // The offline subscription was made first, so row 0 must be Pending with its fee and row 1
        // Success.
        ListView payments = (ListView) dashboardTab(3).findViewById(R.id.list_fragment_all_payments);
        waitFor(() -> payments.getAdapter().getCount() == 2);
        View offline = payments.getAdapter().getView(0, null, payments);
        View paid = payments.getAdapter().getView(1, null, payments);
        assertEquals("1200", text(offline, R.id.pi_lr_amount));
        assertEquals("Pending", text(offline, R.id.pi_lr_status));
        assertEquals("1500", text(paid, R.id.pi_lr_amount));
        assertEquals("Success", text(paid, R.id.pi_lr_status));
    }

    @Test
    public void playingAVideoOpensTheChosenQuality() throws Exception {
        registerUser();
        VideoListActivity videos = openVideos();
        row(videos, R.id.listrow_text_play).performClick();
        // The quality is picked from the popup the play click opened, and the URL must be that of
        // the medium file.
        chooseQuality(R.id.quality_medium);
        Intent online = shadowOf(videos).getNextStartedActivity();
        assertScreen(VideoOnlineActivity.class, online);
        assertEquals(server.baseUrl() + "media/v1_medium.mp4", online.getStringExtra("VIDEO_URL"));
    }

    @Test
    public void downloadStoresTheVideoEncrypted() throws Exception {
        registerUser();
        File file = download();
        assertTrue(file.isFile());
        // The stored bytes must differ from the served file, so the video is not kept as
        // downloaded; the next test checks that playing restores the original.
        assertFalse(Arrays.equals(served("v1_low.mp4"), Files.readAllBytes(file.toPath())));
    }

    @Test
    public void offlineVideosPlayDecryptedAndDelete() throws Exception {
        registerUser();
        File file = download();
        DashboardActivity dashboard = start(DashboardActivity.class, new Intent());
        shadowOf(dashboard).clickMenuItem(R.id.menu_offline_videos);
        Intent listed = shadowOf(dashboard).getNextStartedActivity();
        assertScreen(OfflineVideosActivity.class, listed);
        OfflineVideosActivity offline = start(OfflineVideosActivity.class, listed);
        ListView list = (ListView) offline.findViewById(R.id.list_offline_videos);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(INTRO, text(row, R.id.listrow_offlinevideolist_title));

        row.findViewById(R.id.listrow_text_play).performClick();
        Intent play = shadowOf(offline).getNextStartedActivity();
        assertEquals(file.getName(), play.getStringExtra("OFFLINE_FILENAME"));
        // setup runs the player through create, start and resume, by which point it must have
        // written the decrypted copy to the cache.
        ActivityController<OfflineVideoPlayActivity> player =
                Robolectric.buildActivity(OfflineVideoPlayActivity.class, play).setup();
        File copy = new File(player.get().getCacheDir(), "offline.mp4");
        assertArrayEquals(served("v1_low.mp4"), Files.readAllBytes(copy.toPath()));
        player.destroy();
        // Destroying the player must delete the cached copy.
        assertFalse(copy.exists());

        row.findViewById(R.id.listrow_text_delete).performClick();
        assertFalse(file.exists());
        // Delete removes the stored file and empties the list shown.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void downloadNeedsPermissionAndSpaceAndNewUserHasNoPayments() throws Exception {
        registerUser();
        View noPayments = dashboardTab(3).findViewById(R.id.tv_no_payments);
        // A new user has no payments, so the empty message must become visible.
        waitFor(() -> noPayments.getVisibility() == View.VISIBLE);
        VideoListActivity videos = openVideos();
        row(videos, R.id.listrow_text_download).performClick();
        // Without permission, the download click must ask for READ_EXTERNAL_STORAGE.
        assertTrue(Arrays.asList(shadowOf(videos).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        row(videos, R.id.listrow_text_download).performClick();
        // Permission is now granted but no storage stats are registered, unlike download(), and
        // the click must report low space.
        assertEquals("Low space in internal memory!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscribingTellsOfAServerFailureAndLetsTheUserRetry() throws Exception {
        registerUser();
        server.setDown(true);
        Intent intent = new Intent().putExtra("COURSE_ID", "3").putExtra("COURSE_FEE", "1200")
                .putExtra("COURSE_TITLE", "MS Office");
        start(SubscribeActivity.class, intent);
        // Even with the server down, the online form must report the failed load.
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        Button pay = (Button) start(SubscribeOfflineActivity.class, intent).findViewById(R.id.btn_subscribe_offline_pay);
        pay.performClick();
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        // After a failed offline payment the button is enabled again and keeps its label, so the
        // user can retry.
        assertTrue(pay.isEnabled());
        assertEquals("PAY OFFLINE", pay.getText().toString());
    }

    @Test
    public void failedDownloadIsReportedAndLeavesNoFile() throws Exception {
        registerUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Stats are registered so the space check passes and the failure comes from the download
        // itself.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        VideoListActivity videos = openVideos();
        ListView list = (ListView) videos.findViewById(R.id.list_videolist);
        ((VideoListModel) list.getAdapter().getItem(0)).setLow(server.baseUrl() + "media/removed-video.mp4");
        row(videos, R.id.listrow_text_download).performClick();
        chooseQuality(R.id.quality_low);
        // The test waits until the toast moves on from "Download Started", then it must be the
        // failure text.
        waitFor(() -> !"Download Started".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/in.qualalio.offline");
        // No .ppov file may remain in the offline folder after the failure.
        assertEquals(0, folder.listFiles((dir, name) -> name.endsWith(".ppov")).length);
    }

    /**
     * Opens the category's course list, waits until the row exists, clicks it and returns the
     * intent it started, or null if none.
     */
    private static Intent tapCourse(String categoryId, int position) throws Exception {
        Intent intent = new Intent().putExtra("CATEGORY_ID", categoryId).putExtra("CATEGORY_TITLE", "Category");
        CourseListActivity courses = start(CourseListActivity.class, intent);
        ListView list = (ListView) courses.findViewById(R.id.list_fragment_all_courseslist);
        waitFor(() -> list.getAdapter().getCount() > position);
        list.getAdapter().getView(position, null, list).performClick();
        return shadowOf(courses).getNextStartedActivity();
    }

    private static VideoListActivity openVideos() throws Exception {
        VideoListActivity videos = start(VideoListActivity.class, new Intent().putExtra("COURSE_ID", "1"));
        ListView list = (ListView) videos.findViewById(R.id.list_videolist);
        // The video list loads from the server, so the test waits until at least one row exists.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return videos;
    }

    private static View row(VideoListActivity videos, int id) {
        ListView list = (ListView) videos.findViewById(R.id.list_videolist);
        // Builds a fresh view of row 0 on each call and returns its child with the given id.
        return list.getAdapter().getView(0, null, list).findViewById(id);
    }

    private static void chooseQuality(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener of the latest popup is called directly with the item found by id, just as a
        // tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    /** Downloads video 1 in low quality through the video list, waiting for "Download Completed". */
    private static File download() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        row(openVideos(), R.id.listrow_text_download).performClick();
        chooseQuality(R.id.quality_low);
        waitFor(() -> "Download Completed".equals(ShadowToast.getTextOfLatestToast()));
        // Spaces become "%20" and ".mp4" is added before encryption; the Base64 text is trimmed,
        // '/' becomes "PLUSPOINT" as decryptIt expects, and ".ppov" is appended.
        String name = StringEncryptionDecryption.encryptIt(INTRO.replaceAll(" ", "%20") + ".mp4").trim()
                .replaceAll("/", "PLUSPOINT") + ".ppov";
        return new File(new File(Environment.getExternalStorageDirectory(), "Android/data/in.qualalio.offline"), name);
    }

    private byte[] served(String media) throws Exception {
        // Reads the whole response body in 8192-byte chunks, so files larger than one buffer are
        // kept whole; the stream is closed by the try block.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "media/" + media).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
