/*
 * Drives the account screens from start to finish under Robolectric. Each test launches
 * MainActivityNew, reaches the login or account screen through the toolbar's account item, types
 * into the real views and clicks the real buttons. It then checks CurrentUser, PreferencesManager,
 * the drawer header and the server's users.xml, which it reads through TestPronofoot1N2.server().
 * Replies arrive off the main thread, so every wait goes through waitFor, which idles the main
 * looper until a condition holds or 15 seconds pass. reset runs before each test and clears the
 * user singleton and the stored session, so that no test starts logged in.
 */
package com.qualaza.pronofoot1N2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationView;
import com.qualaza.pronofoot1N2.login.AccountFragment;
import com.qualaza.pronofoot1N2.login.ForgetPasswordFragment;
import com.qualaza.pronofoot1N2.login.LoginFragmentNew;
import com.qualaza.pronofoot1N2.login.RegisterFragment;
import com.qualaza.pronofoot1N2.login.account.DeleteAccountFragment;
import com.qualaza.pronofoot1N2.login.account.UpdateEmailFragment;
import com.qualaza.pronofoot1N2.login.account.UpdatePasswordFragment;
import com.qualaza.pronofoot1N2.http.HttpApi;
import com.qualaza.pronofoot1N2.utils.PreferencesManager;
import com.qualaza.user.CurrentUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The account jobs of the app, each from MainActivityNew as a user reaches it (options
 * menu action_login, the login and account screens), against the local server; then the faults
 * mended in them. Tests that change an account register their own one first: the server and its
 * users.xml are shared by every test of the sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Set by reset before each test.
     */
    private Context app;
    /**
     * Set by launch, together with nav; the helpers that read them need launch to have run first.
     */
    private MainActivityNew activity;
    private NavController nav;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // the user singleton and the session credentials outlive a test in the sandbox
        CurrentUser.getInstance().setInterface(null);
        // Drops the listeners set on the singleton by an earlier test's screens, then ends any
        // session that is still open.
        CurrentUser.getInstance().setLoginInterface(null);
        CurrentUser.getInstance().disconnect();
        // Clears the stored session pair, so that a launch only logs in when a test has saved
        // credentials on purpose.
        new PreferencesManager(app).setSessionLoginDetails(null, null);
        // Launch then finds the stored version equal to the build's own.
        new PreferencesManager(app).setAppVersion(BuildConfig.VERSION_NAME);
    }

    // ------------------------------------------------------------------------------ the jobs

    @Test
    public void logInRememberedThenLogOut() throws Exception {
        launch();
        LoginFragmentNew login = openLogin();
        View v = login.getView();
        ((CompoundButton) v.findViewById(R.id.login_remember_user)).setChecked(true);
        ((TextView) v.findViewById(R.id.login_pseudo_edit_text)).setText("demo");
        ((TextView) v.findViewById(R.id.login_password_edit_text)).setText("demo1234");
        click(v.findViewById(R.id.login_connect_button));
        // The login finishes when navigation leaves the login screen; the checks below need the
        // server's reply to have been handled.
        waitFor(() -> nav.getCurrentDestination().getId() != R.id.nav_login);

        CurrentUser user = CurrentUser.getInstance();
        // User 1 is the account with these credentials in the server's data; its licence is "no",
        // so it is not valid.
        assertEquals("1", user.getUserId());
        assertEquals("demo", user.getUsername());
        assertEquals("demo@example.org", user.getUserEmail());
        assertTrue(user.isAllowMassEmail());
        assertEquals("no", user.getLicence());
        assertFalse(user.isLicenceValid());
        assertNotNull(user.getSessionId());
        PreferencesManager prefs = new PreferencesManager(app);
        assertTrue(prefs.isAutoConnect());
        assertEquals("demo", prefs.getUsername());
        assertEquals("demo1234", prefs.getPassword());
        // The password can be read back through PreferencesManager, but it must not appear in
        // plain text in the secret_shared_prefs file.
        assertFalse(app.getSharedPreferences("secret_shared_prefs", 0).getAll().toString().contains("demo1234"));
        // The drawer's first header view shows the name of the logged-in user.
        TextView drawerName = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.textViewName);
        assertEquals("demo", drawerName.getText().toString());

        // the same menu item now opens the account screen, whose button logs out
        pressLoginMenu();
        // Logged in, the account item opens AccountFragment; current fails if another screen is on
        // top.
        AccountFragment account = current(AccountFragment.class);
        click(account.getView().findViewById(R.id.account_logout_linear_compat));
        idle();
        // Logging out clears the user, the saved username and password, and the drawer name, then
        // navigates away from the account screen.
        assertNull(user.getUserId());
        assertNull(prefs.getUsername());
        assertNull(prefs.getPassword());
        assertEquals("", drawerName.getText().toString());
        assertTrue(nav.getCurrentDestination().getId() != R.id.nav_account);
    }

    @Test
    public void wrongPasswordIsRefusedAndShown() {
        launch();
        View v = openLogin().getView();
        ((TextView) v.findViewById(R.id.login_pseudo_edit_text)).setText("demo");
        ((TextView) v.findViewById(R.id.login_password_edit_text)).setText("mauvais");
        click(v.findViewById(R.id.login_connect_button));
        View error = v.findViewById(R.id.login_error_linear_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The refusal shows the server's message on the login screen; navigation stays put and no
        // user is set.
        assertEquals("Identifiant ou mot de passe incorrect.",
                ((TextView) v.findViewById(R.id.login_error_text_view)).getText().toString());
        assertEquals(R.id.nav_login, nav.getCurrentDestination().getId());
        assertNull(CurrentUser.getInstance().getUserId());
    }

    @Test
    public void savedCredentialsLogInAtStart() {
        // Saved credentials alone make the activity log in as it starts, without any screen being
        // opened.
        new PreferencesManager(app).saveLoginDetails("joueur", "secret99");
        launch();
        waitFor(() -> "2".equals(CurrentUser.getInstance().getUserId()));
        // An extra idle lets the drawer update that follows the login run.
        idle();
        TextView drawerName = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.textViewName);
        assertEquals("joueur", drawerName.getText().toString());
        assertFalse(CurrentUser.getInstance().isAllowMassEmail());
    }

    @Test
    public void biometricPromptLogsInWithSavedCredentials() {
        // The shadow reports that biometrics are available, so the login screen can offer the
        // prompt.
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        PreferencesManager prefs = new PreferencesManager(app);
        prefs.saveLoginDetails("joueur", "secret99");
        prefs.setAllowBiometricAuth(true);
        launch();
        waitFor(() -> "2".equals(CurrentUser.getInstance().getUserId()));
        // the session is lost (as when the auto-login fails); the saved credentials stay for the prompt
        CurrentUser.getInstance().disconnect();

        // Disconnected, the account item opens the login screen again instead of the account
        // screen.
        LoginFragmentNew login = openLogin();
        // The switch reflects the saved setting, and opening the screen has already started a
        // prompt.
        assertTrue(((CompoundButton) login.getView().findViewById(R.id.login_biometric_switch)).isChecked());
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        // A successful prompt logs in with the saved credentials and leaves the login screen.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitFor(() -> "2".equals(CurrentUser.getInstance().getUserId())
                && nav.getCurrentDestination().getId() != R.id.nav_login);
    }

    @Test
    public void registerFromTheLoginScreen() throws Exception {
        launch();
        // The screen showing before the login, checked at the end to be where the login returns.
        int start = nav.getCurrentDestination().getId();
        click(openLogin().getView().findViewById(R.id.login_register_button));
        RegisterFragment register = current(RegisterFragment.class);
        View v = register.getView();
        ((TextView) v.findViewById(R.id.register_pseudo_edit_text)).setText("nouveau-joueur");
        ((TextView) v.findViewById(R.id.register_password_edit_text)).setText("Motdepasse2024");
        ((TextView) v.findViewById(R.id.register_email_edit_text)).setText("nouveau@example.org");
        ((CompoundButton) v.findViewById(R.id.register_allow_mass_email)).setChecked(true);
        click(v.findViewById(R.id.register_button));
        View success = v.findViewById(R.id.register_success_linear_layout);
        waitFor(() -> success.getVisibility() == View.VISIBLE);
        // On success the form is hidden and the success panel is shown.
        assertEquals(View.GONE, v.findViewById(R.id.register_main_linear_layout).getVisibility());
        // users.xml keeps the fields as sent; the checked switch gives allow_massemail 1.
        Element user = serverUser("nouveau-joueur");
        assertEquals("nouveau@example.org", user.getAttribute("email"));
        assertEquals("Motdepasse2024", user.getAttribute("password"));
        assertEquals("1", user.getAttribute("allow_massemail"));

        // The success panel's button returns to the login screen.
        click(v.findViewById(R.id.register_login_button));
        idle();
        assertEquals(R.id.nav_login, nav.getCurrentDestination().getId());

        // back on the login screen that opened the registration: the login ends where it began,
        // and the choice made there stays
        v = current(LoginFragmentNew.class).getView();
        ((CompoundButton) v.findViewById(R.id.login_remember_user)).setChecked(true);
        ((TextView) v.findViewById(R.id.login_pseudo_edit_text)).setText("nouveau-joueur");
        ((TextView) v.findViewById(R.id.login_password_edit_text)).setText("Motdepasse2024");
        click(v.findViewById(R.id.login_connect_button));
        waitFor(() -> CurrentUser.getInstance().getUserId() != null && nav.getCurrentDestination().getId() != R.id.nav_login);
        // The login returns to the screen the user started from, not to the registration.
        assertEquals(start, nav.getCurrentDestination().getId());
        // "Remember me", checked on the login screen, is still saved.
        assertTrue(new PreferencesManager(app).isAutoConnect());
    }

    @Test
    public void forgottenPasswordFromTheLoginScreen() {
        launch();
        click(openLogin().getView().findViewById(R.id.login_forget_password_text_view));
        View v = current(ForgetPasswordFragment.class).getView();
        ((TextView) v.findViewById(R.id.forget_password_username_edit_text)).setText("joueur");
        click(v.findViewById(R.id.forget_password_button));
        TextView response = v.findViewById(R.id.forget_password_response_text_view);
        waitFor(() -> response.getVisibility() == View.VISIBLE);
        // The reply names the account's address in masked form, showing only its first letter
        // before the stars.
        assertTrue(response.getText().toString(), response.getText().toString().contains("j***@example.org"));
        // The form is hidden once the reply is shown.
        assertEquals(View.GONE, v.findViewById(R.id.forget_password_form_linear_layout).getVisibility());
    }

    @Test
    public void newsletterSwitchOnTheAccountScreen() throws Exception {
        // registerAccount registers with mass e-mail off, so the switch must start unchecked.
        registerAccount("lecteur", "lecteur@example.org", "Lecteur2024ab");
        launch();
        logIn("lecteur", "Lecteur2024ab", false);
        pressLoginMenu();
        CompoundButton newsletter = current(AccountFragment.class).getView().findViewById(R.id.newsletter_switch);
        assertFalse(newsletter.isChecked());
        newsletter.setChecked(true);
        // Setting the switch sends the change; CurrentUser follows only when the reply comes back.
        waitFor(() -> CurrentUser.getInstance().isAllowMassEmail());
        assertEquals("1", serverUser("lecteur").getAttribute("allow_massemail"));
    }

    @Test
    public void updateEmailFromTheAccountScreen() throws Exception {
        registerAccount("courrier", "courrier@example.org", "Courrier2024ab");
        launch();
        logIn("courrier", "Courrier2024ab", false);
        pressLoginMenu();
        click(current(AccountFragment.class).getView().findViewById(R.id.account_update_email_linear_layout));
        View v = current(UpdateEmailFragment.class).getView();
        // The screen opens with the current address filled in.
        assertEquals("courrier@example.org",
                ((TextView) v.findViewById(R.id.update_email_current_email_edit_text)).getText().toString());
        ((TextView) v.findViewById(R.id.update_email_current_password_edit_text)).setText("Courrier2024ab");
        ((TextView) v.findViewById(R.id.update_email_new_email_edit_text)).setText("Nouvelle.Adresse@example.org");
        click(v.findViewById(R.id.update_email_button));
        TextView response = v.findViewById(R.id.update_email_response_text_view);
        waitFor(() -> response.getVisibility() == View.VISIBLE);
        // The address typed with capitals comes back lower-cased in both CurrentUser and
        // users.xml.
        assertEquals("nouvelle.adresse@example.org", CurrentUser.getInstance().getUserEmail());
        assertEquals("nouvelle.adresse@example.org", serverUser("courrier").getAttribute("email"));
    }

    @Test
    public void updatePasswordFromTheAccountScreen() throws Exception {
        registerAccount("cadenas", "cadenas@example.org", "Cadenas2024abc");
        launch();
        // Remembered, so the saved password can be checked against the new one below.
        logIn("cadenas", "Cadenas2024abc", true);
        pressLoginMenu();
        click(current(AccountFragment.class).getView().findViewById(R.id.account_update_password_linear_layout));
        View v = current(UpdatePasswordFragment.class).getView();
        ((TextView) v.findViewById(R.id.update_password_current_password_edit_text)).setText("Cadenas2024abc");
        ((TextView) v.findViewById(R.id.update_password_new_password_edit_text)).setText("Serrure2025xyz");
        click(v.findViewById(R.id.update_password_button));
        TextView response = v.findViewById(R.id.update_password_response_text_view);
        waitFor(() -> response.getVisibility() == View.VISIBLE);
        assertEquals("Serrure2025xyz", serverUser("cadenas").getAttribute("password"));
        // remembered credentials follow the new password
        assertEquals("Serrure2025xyz", new PreferencesManager(app).getPassword());
    }

    @Test
    public void deleteAccountLogsInAgainWhenTheSessionExpired() throws Exception {
        registerAccount("partant", "partant@example.org", "Partant2024abc");
        launch();
        // Remembered login, which the reconnection after the session expires relies on.
        logIn("partant", "Partant2024abc", true);
        pressLoginMenu();
        click(current(AccountFragment.class).getView().findViewById(R.id.delete_account_linear_layout));
        View v = current(DeleteAccountFragment.class).getView();
        View button = v.findViewById(R.id.delete_account_button);
        TextView warning = v.findViewById(R.id.delete_account_warning_text_view);
        // the ask step: the server's warning
        waitFor(() -> warning.getText().toString().contains("supprimés définitivement"));
        ((TextView) v.findViewById(R.id.delete_account_current_password_edit_text)).setText("Partant2024abc");

        // the server forgets the session: the call with the password logs in again and asks again
        TestPronofoot1N2.server().expireSessions();
        // Counting login.php requests before and after the click shows that the expired session
        // caused exactly one new login.
        long logins = count("login.php");
        click(button);
        // The button is enabled again once the new login and the repeated ask step are done; no
        // error is shown and the account still exists.
        waitFor(() -> button.isEnabled());
        assertEquals(logins + 1, count("login.php"));
        assertEquals(View.GONE, v.findViewById(R.id.delete_account_error_linear_layout).getVisibility());
        assertNotNull(serverUser("partant"));

        // The second click, with a valid session, deletes the account.
        click(button);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog names the deleted account; by then the server, CurrentUser and
        // the saved password have all forgotten it.
        assertEquals("Le compte partant a été supprimé.", shadowOf(done).getMessage().toString());
        assertNull(serverUser("partant"));
        assertNull(CurrentUser.getInstance().getUserId());
        assertNull(new PreferencesManager(app).getPassword());
        // Confirming returns to the start screen, which moves on to the download screen because
        // there are no games yet.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // home, which with no game yet hands on to the grid download
        assertEquals(R.id.nav_pronostics, nav.getPreviousBackStackEntry().getDestination().getId());
        assertEquals(R.id.nav_download, nav.getCurrentDestination().getId());
    }

    // ------------------------------------------------------------------------- faults mended

    /** A refused login with "remember me" on saved the refused credentials over the good ones. */
    @Test
    public void refusedLoginSavesNoCredentials() {
        // Good credentials are saved first, and the automatic login proves that they work.
        new PreferencesManager(app).saveLoginDetails("demo", "demo1234");
        launch();
        waitFor(() -> "1".equals(CurrentUser.getInstance().getUserId()));
        // Disconnected, so the account item opens the login screen; the saved username fills the
        // field, and only the password is replaced.
        CurrentUser.getInstance().disconnect();
        View v = openLogin().getView();
        ((CompoundButton) v.findViewById(R.id.login_remember_user)).setChecked(true);
        ((TextView) v.findViewById(R.id.login_password_edit_text)).setText("mauvais");
        click(v.findViewById(R.id.login_connect_button));
        View error = v.findViewById(R.id.login_error_linear_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The refused attempt leaves the saved password unchanged.
        assertEquals("demo1234", new PreferencesManager(app).getPassword());
    }

    /** The e-mail typed last left the register button disabled until the field lost focus. */
    @Test
    public void registerButtonFollowsTheEmailAsItIsTyped() {
        launch();
        click(openLogin().getView().findViewById(R.id.login_register_button));
        View v = current(RegisterFragment.class).getView();
        ((TextView) v.findViewById(R.id.register_pseudo_edit_text)).setText("Jean-Luc 2");
        ((TextView) v.findViewById(R.id.register_password_edit_text)).setText("Abcdefghijk1");
        TextView email = v.findViewById(R.id.register_email_edit_text);
        View button = v.findViewById(R.id.register_button);
        // An address without a top-level domain keeps the button disabled.
        email.setText("jean-luc@example");
        assertFalse(button.isEnabled());
        // Completing the address enables the button right away, while the field still has focus.
        email.setText("jean-luc@example.org");
        assertTrue(button.isEnabled());
    }

    /**
     * Deleting: a refused password wiped the saved credentials and ended the session; an expired
     * session without remembered credentials (the reconnection checked the session pair but logs
     * in with the saved one) left the screen waiting for good instead of opening the login.
     */
    @Test
    public void deleteAccountRefusalsKeepTheUserAndExpiryWithoutSavedLoginOpensLogin() throws Exception {
        registerAccount("hesitant", "hesitant@example.org", "Hesitant2024ab");
        launch();
        logIn("hesitant", "Hesitant2024ab", true);
        pressLoginMenu();
        click(current(AccountFragment.class).getView().findViewById(R.id.delete_account_linear_layout));
        View v = current(DeleteAccountFragment.class).getView();
        View button = v.findViewById(R.id.delete_account_button);
        ((TextView) v.findViewById(R.id.delete_account_current_password_edit_text)).setText("pas-le-bon");
        // The ask step has to finish before the button can be clicked.
        waitFor(() -> button.isEnabled());
        click(button);
        View error = v.findViewById(R.id.delete_account_error_linear_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // A wrong password shows the server's message but keeps the session, the saved password
        // and a usable button.
        assertEquals("Le mot de passe est incorrect.", ((TextView) v.findViewById(R.id.delete_account_error_text_view)).getText().toString());
        assertNotNull(CurrentUser.getInstance().getUserId());
        assertEquals("Hesitant2024ab", new PreferencesManager(app).getPassword());
        assertTrue(button.isEnabled());

        // not remembered this time: the session expires before the delete screen opens
        nav.popBackStack();
        // Back on the account screen, the user logs out.
        idle();
        click(current(AccountFragment.class).getView().findViewById(R.id.account_logout_linear_compat));
        idle();
        // Logs in again without remembering, so no saved credentials are there for a reconnection.
        logIn("hesitant", "Hesitant2024ab", false);
        TestPronofoot1N2.server().expireSessions();
        pressLoginMenu();
        click(current(AccountFragment.class).getView().findViewById(R.id.delete_account_linear_layout));
        // With an expired session and nothing saved, opening the delete screen must end on the
        // login screen, with the user cleared and the account untouched.
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.nav_login);
        assertNull(CurrentUser.getInstance().getUserId());
        assertNotNull(serverUser("hesitant"));
    }

    // -------------------------------------------------------------------------------- helpers

    private void launch() {
        // setup takes the activity through create, start and resume, so the navigation host exists
        // for the lookup below.
        activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        idle();
    }

    /** The options menu's account item, as the user taps it (its action view). */
    private void pressLoginMenu() {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_login);
        // The item shows an action view, so tapping it is a click on that view and not a menu
        // selection.
        item.getActionView().performClick();
        idle();
    }

    private LoginFragmentNew openLogin() {
        pressLoginMenu();
        return current(LoginFragmentNew.class);
    }

    private void logIn(String username, String password, boolean remember) {
        View v = openLogin().getView();
        ((CompoundButton) v.findViewById(R.id.login_remember_user)).setChecked(remember);
        ((TextView) v.findViewById(R.id.login_pseudo_edit_text)).setText(username);
        ((TextView) v.findViewById(R.id.login_password_edit_text)).setText(password);
        click(v.findViewById(R.id.login_connect_button));
        // Waits both for a user and for navigation off the login screen, because the login is not
        // finished until both have happened.
        waitFor(() -> CurrentUser.getInstance().getUserId() != null
                && nav.getCurrentDestination().getId() != R.id.nav_login);
    }

    /** A new account on the server, made through the app's own call. */
    private void registerAccount(String username, String email, String password) {
        // An array so the callback lambda can set the flag.
        boolean[] done = new boolean[1];
        // Registers through HttpApi with mass e-mail off, without going through any screen.
        HttpApi.registerUser(app, username, email, password, false, (ok, message) -> {
            assertTrue(message, ok);
            done[0] = true;
        });
        waitFor(() -> done[0]);
    }

    private <T extends Fragment> T current(Class<T> type) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The primary navigation fragment is the fragment of the current destination.
        Fragment fragment = host.getChildFragmentManager().getPrimaryNavigationFragment();
        // The message names the fragment found, so a wrong screen shows in the failure.
        assertTrue(String.valueOf(fragment), type.isInstance(fragment));
        return type.cast(fragment);
    }

    private static void click(View view) {
        // performClick would run the listener even on a disabled view, so this keeps the test to
        // what a user could tap.
        assertTrue("enabled: " + view, view.isEnabled());
        view.performClick();
        idle();
    }

    private static void idle() {
        // Idles three times, so that messages queued by work in an earlier pass also run before
        // the test checks.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper until the condition holds (server replies come on AsyncTasks). */
    private static void waitFor(BooleanSupplier condition) {
        // The condition is tested before any sleep, so a condition that already holds returns at
        // once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Gives background threads time to get their replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Runs the reply handlers that background work posted to the main looper.
            idle();
        }
    }

    private static long count(String page) {
        // Counts the recorded requests whose text contains the page name; this is a substring
        // match.
        return TestPronofoot1N2.server().requests().stream().filter(r -> r.contains(page)).count();
    }

    /** The server's account of this username in its users.xml, or null. */
    private static Element serverUser(String username) throws Exception {
        File users = new File(TestPronofoot1N2.server().dataDir(), "users.xml");
        // Parses the file again on every call, so each call sees what the server has written
        // since.
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(users).getElementsByTagName("user");
        for (int i = 0; i < list.getLength(); i++) {
            Element user = (Element) list.item(i);
            if (username.equals(user.getAttribute("username"))) {
                return user;
            }
        }
        // No matching user element, as after a deletion.
        return null;
    }
}
