/*
 * Drives the account screens under Robolectric against the server that ServerTest provides: login,
 * registration, password reset, profile view and edit, password change and the dashboard menu,
 * along with the error toasts each form shows. A test starts an activity with start, fills fields
 * with type and clicks. It then reads the next started intent or the latest toast. Replies from
 * the server arrive later than the click, so results are awaited with waitFor or waitForStart
 * instead of being asserted at once. Most tests begin with registerUser, whose email the
 * assertions pair with the name "Asha Rao", mobile "9876543210" and password "secret1". Many then
 * call setLogin(false), so a screen finds a stored user but a logged-out session.
 */
package in.qualalio.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.Spinner;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.qualalio.training.activity.ChangePasswordActivity;
import in.qualalio.training.activity.DashboardActivity;
import in.qualalio.training.activity.ForgotPassword;
import in.qualalio.training.activity.IMEIActivity;
import in.qualalio.training.activity.LoginActivity;
import in.qualalio.training.activity.ProfileActivity;
import in.qualalio.training.activity.ProfileEditActivity;
import in.qualalio.training.activity.RegisterActivity;
import in.qualalio.training.activity.SubscribeActivity;
import in.qualalio.training.activity.SubscribeOfflineActivity;
import in.qualalio.training.helper.SQLiteHandler;
import in.qualalio.training.helper.SessionManager;

public class AccountTest extends ServerTest {
    /**
     * The Robolectric application is shared by SessionManager, SQLiteHandler and the connectivity
     * lookups, so the session and user state the activities write is what these assertions read
     * back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logsInWithEmailAndPassword() throws Exception {
        String email = registerUser();
        // The session is turned off first, so isLoggedIn below can only become true through the
        // login done here.
        new SessionManager(app).setLogin(false);
        // login returns the intent the login screen starts after submitting; for valid credentials
        // it must target DashboardActivity.
        assertScreen(DashboardActivity.class, login(email, "secret1"));
        assertTrue(new SessionManager(app).isLoggedIn());
    }

    @Test
    public void registersFromLoginScreenAndStoresUser() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_link_register).performClick();
        // The register screen is started with the very intent the login link produced, so any
        // extras that link adds reach the form.
        RegisterActivity register = start(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        fillRegister(register, "account.register@example.com", "secret1", "secret1");
        assertScreen(DashboardActivity.class, waitForStart(register));
        // The email is read from the local database, not from the session, so registration must
        // also store the user's details through SQLiteHandler.
        assertEquals("account.register@example.com", new SQLiteHandler(app).getUserDetails().get("email"));
        assertTrue(new SessionManager(app).isLoggedIn());
    }

    @Test
    public void sendsResetPasswordMail() throws Exception {
        String email = registerUser();
        new SessionManager(app).setLogin(false);
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_link_forgot_password).performClick();
        ForgotPassword forgot = start(ForgotPassword.class, shadowOf(login).getNextStartedActivity());
        type(forgot, R.id.fp_email_et, email);
        forgot.findViewById(R.id.fp_submit_btn).performClick();
        // After a successful request the flow must return to LoginActivity, and the toast and the
        // server's record of reset mails are checked only after that start.
        assertScreen(LoginActivity.class, waitForStart(forgot));
        assertEquals("Reset Password link has been sent to your Email Id.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.resetMails().contains(email));
    }

    @Test
    public void profileShowsUserFromServer() throws Exception {
        String email = registerUser();
        ProfileActivity profile = start(ProfileActivity.class, new Intent());
        // Profile fields are filled from a server reply, so the test waits for the name before
        // reading the other fields; email and mobile are read straight after, as the same reply is
        // expected to fill them.
        waitFor(() -> text(profile, R.id.profile_name).equals("Asha Rao"));
        assertEquals(email, text(profile, R.id.profile_email));
        assertEquals("9876543210", text(profile, R.id.profile_mobile));
    }

    @Test
    public void editsProfileWithChainedPlaces() throws Exception {
        registerUser();
        ProfileActivity profile = start(ProfileActivity.class, new Intent());
        profile.findViewById(R.id.profile_display_edit).performClick();
        ProfileEditActivity edit = start(ProfileEditActivity.class, shadowOf(profile).getNextStartedActivity());
        // Waiting for the loaded name makes sure the form's data has arrived before any field is
        // changed.
        waitFor(() -> text(edit, R.id.profile_name).equals("Asha Rao"));
        // Country, state and city are picked in that order, as the chained lists expect; pick
        // waits until each item exists in its spinner before selecting it.
        pick(edit, R.id.profile_country1, "India");
        pick(edit, R.id.profile_state1, "Karnataka");
        pick(edit, R.id.profile_city1, "Mysuru");
        type(edit, R.id.profile_address, "12 Temple Road");
        // A name made only of a space must count as empty, so the save click is rejected with the
        // mandatory-fields toast.
        type(edit, R.id.profile_name, " ");
        edit.findViewById(R.id.profile_display_edit).performClick();
        assertEquals("All fields are mandatory.", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.profile_name, "Asha R Rao");
        edit.findViewById(R.id.profile_display_edit).performClick();
        // The intent started after a valid save is used twice: to check the return to
        // ProfileActivity and to start that screen with the same extras.
        Intent next = waitForStart(edit);
        assertScreen(ProfileActivity.class, next);
        assertEquals("Profile Updated Successfully", ShadowToast.getTextOfLatestToast());
        ProfileActivity shown = start(ProfileActivity.class, next);
        // The reloaded profile comes from the server, so the screen is awaited before city, state
        // and country are compared with the picks made above.
        waitFor(() -> text(shown, R.id.profile_name).equals("Asha R Rao"));
        assertEquals("Mysuru", text(shown, R.id.profile_city));
        assertEquals("Karnataka", text(shown, R.id.profile_state));
        assertEquals("India", text(shown, R.id.profile_country));
    }

    @Test
    public void changesPasswordUsedAtNextLogin() throws Exception {
        String email = registerUser();
        ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent());
        type(change, R.id.et_change_password_new_password, "newpass9");
        type(change, R.id.et_change_password_confirm_password, "newpass9");
        change.findViewById(R.id.change_password_edit).performClick();
        assertScreen(DashboardActivity.class, waitForStart(change));
        assertEquals("Password Updated Successfully", ShadowToast.getTextOfLatestToast());
        // The session is cleared only after the change, so the next login goes to the server;
        // reaching the dashboard with "newpass9" shows the server stored the new password.
        new SessionManager(app).setLogin(false);
        assertScreen(DashboardActivity.class, login(email, "newpass9"));
    }

    @Test
    public void dashboardMenuOpensAccountScreens() throws Exception {
        registerUser();
        DashboardActivity dashboard = start(DashboardActivity.class, new Intent());
        // clickMenuItem calls the activity's menu handler; each started intent is taken from the
        // queue before the next click, so each assertion matches the item just clicked.
        shadowOf(dashboard).clickMenuItem(R.id.menu_profile);
        assertScreen(ProfileActivity.class, shadowOf(dashboard).getNextStartedActivity());
        shadowOf(dashboard).clickMenuItem(R.id.menu_change_password);
        assertScreen(ChangePasswordActivity.class, shadowOf(dashboard).getNextStartedActivity());
        shadowOf(dashboard).clickMenuItem(R.id.menu_device_number);
        assertScreen(IMEIActivity.class, shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void loginFormShowsErrors() throws Exception {
        String email = registerUser();
        new SessionManager(app).setLogin(false);
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Four failures are tried on one login screen, from checks on the form itself to the
        // server's answer; the empty field and the malformed address come before the wrong
        // password.
        assertLoginError(login, "", "secret1", "All fields are required!");
        assertLoginError(login, "not-an-email", "secret1", "Invalid email address");
        assertLoginError(login, email, "wrongpass", "Incorrect email or password");
        // Clearing the active network info makes the app see no connection; this case comes last
        // because the network is not restored in this test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertLoginError(login, email, "secret1", "Network Connection Error!!");
        // None of the four attempts may have started another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerFormShowsErrors() throws Exception {
        String email = registerUser();
        new SessionManager(app).setLogin(false);
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        // A mismatch is caught before any request is sent, so its toast is asserted at once
        // without waiting.
        fillRegister(register, "other@example.com", "secret1", "secret2");
        assertEquals("Password mismatch!!", ShadowToast.getTextOfLatestToast());
        fillRegister(register, email, "secret1", "secret1");
        // A duplicate email is known only once the server replies, hence the wait.
        waitFor(() -> "A user with this email already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void resetPasswordRejectsUnknownEmail() throws Exception {
        ForgotPassword forgot = start(ForgotPassword.class, new Intent());
        type(forgot, R.id.fp_email_et, "nobody@example.com");
        forgot.findViewById(R.id.fp_submit_btn).performClick();
        waitFor(() -> "Email Id is not registered with us.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    @Test
    public void changePasswordFormShowsErrors() throws Exception {
        registerUser();
        ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent());
        type(change, R.id.et_change_password_new_password, "newpass9");
        type(change, R.id.et_change_password_confirm_password, "newpass8");
        change.findViewById(R.id.change_password_edit).performClick();
        assertEquals("Password mismatch!", ShadowToast.getTextOfLatestToast());
        // After the mismatch, emptying only the confirm field checks the rule that both fields are
        // required; the new password typed earlier stays in place.
        type(change, R.id.et_change_password_confirm_password, "");
        change.findViewById(R.id.change_password_edit).performClick();
        assertEquals("Please enter new password and confirm password both!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void acceptsAddressesWithSubdomainsDigitsHyphensAndCapitals() throws Exception {
        // Mixed case, a digit, a hyphen and several domain labels; the same text is used to
        // register and then to request a reset, so both forms must accept it and the server must
        // record that exact spelling.
        String email = "Asha.Rao@Mail.Example-1.co.in";
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        fillRegister(register, email, "secret1", "secret1");
        assertScreen(DashboardActivity.class, waitForStart(register));
        ForgotPassword forgot = start(ForgotPassword.class, new Intent());
        type(forgot, R.id.fp_email_et, email);
        forgot.findViewById(R.id.fp_submit_btn).performClick();
        assertScreen(LoginActivity.class, waitForStart(forgot));
        assertTrue(server.resetMails().contains(email));
    }

    @Test
    public void screensLeaveWithoutRequestsForMissingUserOrLoggedOutSession() throws Exception {
        Intent course = new Intent().putExtra("COURSE_ID", "3").putExtra("COURSE_FEE", "1200")
                .putExtra("COURSE_TITLE", "MS Office");
        // No user has been registered yet, so the offline subscribe screen must send to
        // LoginActivity once and finish.
        SubscribeOfflineActivity offline = start(SubscribeOfflineActivity.class, course);
        assertScreen(LoginActivity.class, shadowOf(offline).getNextStartedActivity());
        // A second entry in the queue would mean the login screen was started twice.
        assertNull(shadowOf(offline).getNextStartedActivity());
        assertTrue(offline.isFinishing());

        registerUser();
        new SessionManager(app).setLogin(false);
        // With a stored user but a logged-out session, both the profile and the subscribe screens
        // must go to the dashboard.
        ProfileActivity profile = start(ProfileActivity.class, new Intent());
        assertScreen(DashboardActivity.class, shadowOf(profile).getNextStartedActivity());
        SubscribeActivity subscribe = start(SubscribeActivity.class, course);
        assertScreen(DashboardActivity.class, shadowOf(subscribe).getNextStartedActivity());
        // After settle, the session must still be logged out, so nothing these screens did logged
        // the user back in.
        settle();
        assertFalse(new SessionManager(app).isLoggedIn());
    }

    @Test
    public void formsOpenedOfflineNeitherCrashNorPostWithoutUser() throws Exception {
        registerUser();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept, so it can be put back later in this test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The edit form is opened with no network, and saving it must give the mandatory-fields
        // toast without failing.
        ProfileEditActivity edit = start(ProfileEditActivity.class, new Intent());
        edit.findViewById(R.id.profile_display_edit).performClick();
        assertEquals("All fields are mandatory.", ShadowToast.getTextOfLatestToast());

        // The change screen is started while offline, and the network is restored before the
        // click; the click must still report a network error.
        ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        type(change, R.id.et_change_password_new_password, "newpass9");
        type(change, R.id.et_change_password_confirm_password, "newpass9");
        change.findViewById(R.id.change_password_edit).performClick();
        assertEquals("Network Connection Error!!", ShadowToast.getTextOfLatestToast());
        settle();
        // The toast is checked again after settle, so a later reply can't replace the error, and
        // no screen may be started.
        assertEquals("Network Connection Error!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    /**
     * Starts a fresh login screen on each call and returns whatever intent it starts after
     * submitting.
     */
    private Intent login(String email, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_email_et, email);
        type(login, R.id.login_password_et, password);
        login.findViewById(R.id.login_submit_btn).performClick();
        return waitForStart(login);
    }

    /**
     * After the expected toast, the button must read "LOGIN" again, so a failed attempt leaves the
     * form ready for the next try on the same screen.
     */
    private static void assertLoginError(LoginActivity login, String email, String password, String message)
            throws Exception {
        type(login, R.id.login_email_et, email);
        type(login, R.id.login_password_et, password);
        Button submit = (Button) login.findViewById(R.id.login_submit_btn);
        submit.performClick();
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("LOGIN", submit.getText().toString());
    }

    /**
     * Name and mobile are fixed to the values the profile tests later expect. The helper clicks
     * submit but does not wait, so callers decide whether to await a toast or a started screen.
     */
    private static void fillRegister(RegisterActivity register, String email, String password, String confirm) {
        type(register, R.id.register_name_et, "Asha Rao");
        type(register, R.id.register_email_et, email);
        type(register, R.id.register_mobile_et, "9876543210");
        type(register, R.id.register_password_et, password);
        type(register, R.id.register_confirm_password_et, confirm);
        register.findViewById(R.id.register_submit_btn).performClick();
    }

    /** The app reloads each list more than once, so wait until the spinner stays put. */
    private static void pick(Activity activity, int id, String item) throws Exception {
        Spinner spinner = (Spinner) activity.findViewById(id);
        // The item must be present, and the adapter must stay unchanged, before it can be
        // selected; after selection, the selected item must stay equal to it.
        waitSteady(spinner, () -> position(spinner, item) >= 0);
        spinner.setSelection(position(spinner, item));
        waitSteady(spinner, () -> item.equals(String.valueOf(spinner.getSelectedItem())));
    }

    /**
     * The condition must hold, with the same adapter object, for more than 500 ms. Each time the
     * condition fails or the adapter object changes, since is reset to now. Example: adapter A is
     * seen at 0 ms, the app swaps in B at 300 ms and so resets since, and at 850 ms 850 − 300 =
     * 550 > 500 gives true. Single-element arrays hold this state because the lambda can only
     * capture effectively final locals.
     */
    private static void waitSteady(Spinner spinner, Callable<Boolean> condition) throws Exception {
        long[] since = {0};
        Object[] adapter = {null};
        waitFor(() -> {
            if (!condition.call() || spinner.getAdapter() != adapter[0]) {
                adapter[0] = spinner.getAdapter();
                since[0] = System.currentTimeMillis();
            }
            return condition.call() && System.currentTimeMillis() - since[0] > 500;
        });
    }

    /**
     * A linear scan returning the first index whose item equals the text, or -1. The adapter null
     * check is part of the loop condition, so a spinner with no adapter yields -1.
     */
    private static int position(Spinner spinner, String item) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }
}
