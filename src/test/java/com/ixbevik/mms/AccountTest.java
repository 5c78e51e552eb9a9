/*
 * Robolectric tests that walk the account flows end to end: password and Facebook login,
 * registration, forgotten password, balance top-up, phone, password and font changes, About,
 * logout and Back. Screens run against the Store from Host and the shared preferences. The static
 * helpers here, which AccountRulesTest also uses, start screens, type into fields, tap list rows
 * and wait for results. next and prompt poll through Host.waitFor until an intent is started or a
 * message dialog shows, so each check after an action reads a finished result.
 */
package com.ixbevik.mms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.ixbevik.mms.activities.AboutActivity;
import com.ixbevik.mms.activities.BoughtSongsActivity;
import com.ixbevik.mms.activities.FontSelectionActivity;
import com.ixbevik.mms.activities.LoginActivity;
import com.ixbevik.mms.activities.MainActivity;
import com.ixbevik.mms.activities.RegisterActivity;
import com.ixbevik.mms.activities.SettingsActivity;
import com.ixbevik.mms.activities.TopUpTypesActivity;
import com.ixbevik.mms.data.vo.AlbumObj;
import com.ixbevik.mms.data.vo.SongObj;
import com.ixbevik.mms.db.BuyAlbumDao;
import com.ixbevik.mms.db.BuySmsSongsDao;
import com.ixbevik.mms.db.BuySongsDao;
import com.ixbevik.mms.db.DatabaseManager;
import com.ixbevik.mms.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicReference;

import store.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Store store;

    @Before
    public void setUp() {
        // Each test takes the Store from Host and sets FirstTime to 1 before building any screen.
        store = Host.store();
        Host.pref().edit().putInt("FirstTime", 1).commit();
    }

    /** Waits until the activity starts another one and returns that intent. */
    static Intent next(Activity from) {
        AtomicReference<Intent> started = new AtomicReference<>();
        Host.waitFor(() -> {
            // getNextStartedActivity removes the intent it returns, so the first one found is kept
            // rather than asked for again on the next poll.
            if (started.get() == null) started.set(shadowOf(from).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    static String target(Intent intent) {
        // Works only for intents naming a component; the home intent in
        // backOnHomeAsksBeforeLeaving is read by action and category instead.
        return intent.getComponent().getClassName();
    }

    /** Waits for a themed prompt with a message and returns that message. */
    static String prompt() {
        // Requiring tv_confirm_msg skips showing dialogs that lack it, so an input dialog left
        // open does not end the wait.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_msg) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_msg)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** A balance as the bar and the menu header show it. */
    static String kyat(int amount) {
        return Utils.engNumberToMM("" + amount) + " \u1000\u103a\u1015\u1039";
    }

    static LoginActivity openLoginFromMain() {
        return openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static LoginActivity openLogin(Activity main) {
        // Taps the nav login label, checks that it targets LoginActivity, and builds the login
        // screen from that very intent.
        main.findViewById(R.id.tvNavLogin).performClick();
        Intent toLogin = next(main);
        assertEquals(LoginActivity.class.getName(), target(toLogin));
        return Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
    }

    @Test
    public void loginWithPasswordOpensMainShowingTheBalance() {  // jobs 23, 36
        store.addAccount("aye", "secret", "aye@mail.example", "959123456");
        // After login, the preferences hold the store's username and phone, and the new main
        // screen shows the balance in both the bar and the menu header.
        store.setBalance("aye", 1500);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = openLogin(home);
        type(login.getWindow().getDecorView(), R.id.etUsername, "aye");
        type(login.getWindow().getDecorView(), R.id.etPassword, "secret");
        login.findViewById(R.id.btnLogin).performClick();
        Intent toMain = next(login);
        assertEquals(MainActivity.class.getName(), target(toMain));
        assertEquals("aye", Host.pref().getString("username", ""));
        assertEquals("959123456", Host.pref().getString("user_phone", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertEquals(kyat(1500), BrowseTest.text(main, R.id.tvNavCredit));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tvNavLogin).getVisibility());
        assertEquals(kyat(1500), BrowseTest.text(main, R.id.profileBalance));
        assertEquals("aye", BrowseTest.text(main, R.id.profileName));
        // home was built before login, yet its row 7 now opens bought songs, so the menu checks
        // login state when tapped, not when built.
        tapMenuRow(home, 7);
        assertEquals(BoughtSongsActivity.class.getName(), target(next(home)));
    }

    @Test
    public void wrongPasswordIsRefused() {  // job 23
        store.addAccount("bo", "right", "bo@mail.example", "959222");
        LoginActivity login = openLoginFromMain();
        type(login.getWindow().getDecorView(), R.id.etUsername, "bo");
        type(login.getWindow().getDecorView(), R.id.etPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // A wrong password ends in a prompt, with nothing saved and no screen started.
        assertEquals("Login Fail !", prompt());
        assertEquals("", Host.pref().getString("username", ""));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerWithCountryFromDatabaseThenGoToLogin() {  // job 25
        LoginActivity login = openLoginFromMain();
        login.findViewById(R.id.btnRegister).performClick();
        Intent toRegister = next(login);
        assertEquals(RegisterActivity.class.getName(), target(toRegister));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        Spinner countries = register.findViewById(R.id.spinnerCountryList);
        // The country list holds over 200 entries and preselects Myanmar.
        assertTrue(countries.getCount() > 200);
        assertEquals("Myanmar", ((TextView) countries.getSelectedView().findViewById(R.id.tvSpinnerTitle)).getText().toString());
        View root = register.getWindow().getDecorView();
        type(root, R.id.etRegisterUsername, "chit");
        type(root, R.id.etRegisterPassword, "pw1");
        type(root, R.id.etRegisterEmail, "chit@mail.example");
        // The email message updates as the text is typed, before any button is pressed.
        assertEquals("Valid email address", BrowseTest.text(register, R.id.message_tv));
        type(root, R.id.etRegisterPhone, "9555");
        register.findViewById(R.id.female).performClick();
        register.findViewById(R.id.btnRegisterRegister).performClick();
        assertEquals("Your account is made. Please log in.", prompt());
        // Confirming the success prompt opens the login screen, and the new account starts at 0 in
        // the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_yes).performClick();
        assertEquals(LoginActivity.class.getName(), target(next(register)));
        assertEquals(0, store.getBalance("chit"));
    }

    @Test
    public void forgotPasswordShowsTheStoresAnswer() {  // job 26
        store.addAccount("daw", "pw", "daw@mail.example", "959333");
        LoginActivity login = openLoginFromMain();
        login.findViewById(R.id.tvForgetPassword).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        type(ask.getWindow().getDecorView(), R.id.inputCodeNumber, "daw@mail.example");
        ask.findViewById(R.id.btnDialogRequestCodeOK).performClick();
        // The prompt repeats the email address the password was sent to.
        assertEquals("Your password was sent to daw@mail.example.", prompt());
    }

    /** Hands the screen's own Graph /me callback what Graph delivers (Facebook can't be reached here). */
    static void graphMe(Activity screen, String id, String name, String email) throws Exception {
        // $1 is the screen's first anonymous class and $1$1 the first anonymous class inside it,
        // taken as the login callback and its Graph /me callback. Adding or moving anonymous
        // classes in a screen changes which classes these names load.
        ClassLoader loader = screen.getClass().getClassLoader();
        Class<?> login = Class.forName(screen.getClass().getName() + "$1", true, loader);
        Constructor<?> c = login.getDeclaredConstructor(screen.getClass());
        c.setAccessible(true);
        Class<?> me = Class.forName(screen.getClass().getName() + "$1$1", true, loader);
        Constructor<?> m = me.getDeclaredConstructor(login);
        m.setAccessible(true);
        JSONObject object = new JSONObject().put("id", id).put("name", name).put("email", email);
        // GraphResponse's constructor is not public; the response is built with no request or
        // connection, only the raw text and the parsed object.
        Constructor<GraphResponse> r = GraphResponse.class.getDeclaredConstructor(
                GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
        r.setAccessible(true);
        ((GraphRequest.GraphJSONObjectCallback) m.newInstance(c.newInstance(screen)))
                .onCompleted(object, r.newInstance(null, null, object.toString(), object));
    }

    @Test
    public void facebookFirstTimeAsksPhoneThenLogsIn() throws Exception {  // job 24
        LoginActivity login = openLoginFromMain();
        login.findViewById(R.id.fbLoginButton).performClick();
        // Tapping the Facebook button only starts FacebookActivity; the test checks that intent
        // and then calls the Graph callback itself.
        Intent toFacebook = shadowOf(login).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), target(toFacebook));
        graphMe(login, "10001", "Ko Ko", "koko@mail.example");
        // FBID is saved as soon as the callback runs, before the phone dialog appears.
        assertEquals("10001", Host.pref().getString("FBID", ""));
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnChangePhoneOK) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        type(ask.getWindow().getDecorView(), R.id.inputChangePhone, "9444");
        ask.findViewById(R.id.btnChangePhoneOK).performClick();
        assertEquals(MainActivity.class.getName(), target(next(login)));
        assertEquals("Ko Ko", Host.pref().getString("username", ""));
        // The phone is stored with 959 before the typed digits, so 9444 becomes 9599444.
        assertEquals("9599444", Host.pref().getString("user_phone", ""));

        // the next time the same Facebook account goes straight in, here from the register screen
        Host.pref().edit().clear().putInt("FirstTime", 1).commit();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        graphMe(register, "10001", "Ko Ko", "koko@mail.example");
        assertEquals(MainActivity.class.getName(), target(next(register)));
        // The latest dialog has no phone field, so a known Facebook id skips the phone question.
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.btnChangePhoneOK));
        assertEquals("Ko Ko", Host.pref().getString("username", ""));
    }

    /** An account in the store and the keys its login writes. */
    static void loggedIn(Store store, String user, int kyat) {
        // Writes the same keys a login writes, with the balance in Myanmar digits. Every account
        // made here has password pw and phone 959111.
        store.addAccount(user, "pw", user + "@mail.example", "959111");
        store.setBalance(user, kyat);
        Host.pref().edit().putString("username", user).putString("profilename", user)
                .putString("user_phone", "959111").putString("user_balance", Utils.engNumberToMM("" + kyat)).commit();
    }

    static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** A row of the left menu as the user sees and taps it. */
    static TextView menuRow(Activity screen, int position) {
        ListView menu = screen.findViewById(R.id.slideList);
        // The row is built fresh on each call, so it shows the adapter's current state; its title
        // view is tvSlideTitle.
        return menu.getAdapter().getView(position, null, menu).findViewById(R.id.tvSlideTitle);
    }

    /**
     * Clicks the title's parent, so the menu's tap handling has to sit on that parent view, not on
     * the ListView item click.
     */
    static void tapMenuRow(Activity screen, int position) {
        ((View) menuRow(screen, position).getParent()).performClick();
    }

    static void tapRow(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        // Builds the row view fresh and sends an item click with id 0 to the list's listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    @Test
    public void balanceFollowsATopUpInBarAndMenuHeader() {  // job 36
        loggedIn(store, "hla", 1500);
        // A 2000 redeem code on a 1500 balance must show 3500 in the same settings screen's bar
        // and header, with no rebuild.
        store.addRedeemCode("GIFT-36", 2000);
        SettingsActivity settings = settings();
        assertEquals(kyat(1500), BrowseTest.text(settings, R.id.tvNavCredit));
        // Logged in, settings row 1 opens the top-up types, whose row 0 asks for a redeem code.
        tapRow(settings, R.id.listViewSetting, 1);
        TopUpTypesActivity topUp = Robolectric.buildActivity(TopUpTypesActivity.class, next(settings)).setup().get();
        tapRow(topUp, R.id.listViewCreditstype, 0);
        Dialog code = ShadowDialog.getLatestDialog();
        type(code.getWindow().getDecorView(), R.id.inputRedeemCode, "GIFT-36");
        code.findViewById(R.id.btnRedeemOK).performClick();
        // Waiting for the result prompt makes sure the redeem request has finished before the
        // balances are read.
        prompt();
        assertEquals(kyat(3500), BrowseTest.text(settings, R.id.tvNavCredit));
        assertEquals(kyat(3500), BrowseTest.text(settings, R.id.profileBalance));
    }

    @Test
    public void changePhoneFromSettings() {  // job 37
        loggedIn(store, "mya", 1500);
        SettingsActivity settings = settings();
        tapRow(settings, R.id.listViewSetting, 2);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog shows the stored phone, 959111 from loggedIn.
        assertEquals("959111", ((TextView) ask.findViewById(R.id.tvOriginalPhone)).getText().toString());
        type(ask.getWindow().getDecorView(), R.id.inputChangePhone, "9888");
        ask.findViewById(R.id.btnChangePhoneOK).performClick();
        assertEquals("Your phone number is changed.", prompt());
        assertEquals("9599888", Host.pref().getString("user_phone", ""));
        // The balance is changed in the store after the phone change. The wait for 900 after
        // confirming shows that the bar fetches the balance again.
        store.setBalance("mya", 900);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_yes).performClick();
        Host.waitFor(() -> BrowseTest.text(settings, R.id.tvNavCredit).equals(kyat(900)));
    }

    /** Opens Settings' change-password dialog and types the old password, the new one and its confirmation. */
    static Dialog passwordDialog(SettingsActivity settings, String old, String password, String confirm) {
        // Row 3 is Change password only in the logged-in, six-row list.
        tapRow(settings, R.id.listViewSetting, 3);
        Dialog ask = ShadowDialog.getLatestDialog();
        View root = ask.getWindow().getDecorView();
        type(root, R.id.edOldPassword, old);
        type(root, R.id.edChangePassword, password);
        type(root, R.id.edChangePasswordComfirm, confirm);
        return ask;
    }

    @Test
    public void changePasswordFromSettings() {  // job 38
        loggedIn(store, "su", 0);
        SettingsActivity settings = settings();
        passwordDialog(settings, "pw", "pw2", "pw2").findViewById(R.id.btnChangePasswordOK).performClick();
        assertEquals("Your password is changed.", prompt());
    }

    @Test
    public void changeFontFromSettings() {  // job 39
        loggedIn(store, "tin", 0);
        // Starts from Zawgyi with the font marked as embedded. Tapping iv_cannot then iv_can must
        // end with Bagan chosen, the flag still true and the screen finishing.
        Host.pref().edit().putString("user_choose_font", "Zawgyi.ttf").putBoolean("isFontEmbeded", true).commit();
        SettingsActivity settings = settings();
        tapRow(settings, R.id.listViewSetting, 4);
        Intent toFont = next(settings);
        assertEquals(FontSelectionActivity.class.getName(), target(toFont));
        FontSelectionActivity font = Robolectric.buildActivity(FontSelectionActivity.class, toFont).setup().get();
        font.findViewById(R.id.iv_cannot).performClick();
        font.findViewById(R.id.iv_can).performClick();
        assertEquals("Bagan.ttf", Host.pref().getString("user_choose_font", ""));
        assertTrue(Host.pref().getBoolean("isFontEmbeded", false));
        assertTrue(font.isFinishing());
    }

    @Test
    public void aboutFromSettings() {  // job 40
        // No login here, so the list has three rows and row 2 is About.
        SettingsActivity settings = settings();
        tapRow(settings, R.id.listViewSetting, 2);
        Intent toAbout = next(settings);
        assertEquals(AboutActivity.class.getName(), target(toAbout));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, toAbout).setup().get();
        assertEquals("About the music store", BrowseTest.text(about, R.id.tv_AboutTitle));
        // The way-to-buy button is hidden when About is opened from settings.
        assertEquals(View.GONE, about.findViewById(R.id.btn_wayToBuy).getVisibility());
    }

    @Test
    public void logoutFromTheMenu() {  // job 41
        loggedIn(store, "win", 500);
        // A Facebook id and one row in each bought table give logout something to clear.
        Host.pref().edit().putString("FBID", "10002").commit();
        DatabaseManager db = new DatabaseManager(MMSApplication.getContext());
        SongObj song = new SongObj();
        song.setSongID("s1");
        song.setTitle("Song");
        new BuySongsDao(db).insert(song);
        new BuySmsSongsDao(db).insert(song);
        AlbumObj album = new AlbumObj();
        album.setAlbumID("a1");
        album.setTitle("Album");
        new BuyAlbumDao(db).insert(album);
        SettingsActivity settings = settings();
        settings.findViewById(R.id.ivMenu).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_logout).getVisibility());
        settings.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_yes).performClick();
        assertEquals(MainActivity.class.getName(), target(next(settings)));
        // The concatenation checks that username, phone and balance are all empty.
        assertEquals("", Host.pref().getString("username", "") + Host.pref().getString("user_phone", "")
                + Host.pref().getString("user_balance", ""));
        // FBID is reset to 0, not removed.
        assertEquals("0", Host.pref().getString("FBID", ""));
        assertEquals(0, new BuySongsDao(db).getAll().size() + new BuySmsSongsDao(db).getAll().size()
                + new BuyAlbumDao(db).getAll().size());
        // The same settings screen updates in place: the login label is back, the credit is
        // hidden, and the list returns to three settings rows with the SMS menu row.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvNavLogin).getVisibility());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.tvNavCredit).getVisibility());
        assertEquals(3, ((ListView) settings.findViewById(R.id.listViewSetting)).getAdapter().getCount());
        assertTrue(menuRow(settings, 7).getText().toString().startsWith("SMS "));
    }

    @Test
    public void backOnHomeAsksBeforeLeaving() {  // job 43
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on the main screen asks before leaving.
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage().toString());
        // The negative button only closes the dialog; the positive one starts the launcher home
        // intent, checked by action and category.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.waitFor(() -> !ask.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent home = next(main);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // Back on any other root screen goes home to the main screen
        SettingsActivity settings = settings();
        settings.onBackPressed();
        // Back on settings opens the main screen instead of asking.
        assertEquals(MainActivity.class.getName(), target(next(settings)));
    }
}
