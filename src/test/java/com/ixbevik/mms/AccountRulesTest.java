/*
 * Robolectric tests of the account screens' refusal paths. They cover login and balance checks,
 * which menu and settings rows appear logged in or out, registration and Facebook sign-up that the
 * app or the store rejects, bad input in password dialogs, and failed service replies. Each test
 * builds activities against the Store from Host and the shared preferences, drives them with the
 * helpers of AccountTest and BrowseTest, and reads results from started intents, toasts and prompt
 * dialogs.
 */
package com.ixbevik.mms;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbevik.mms.activities.AboutActivity;
import com.ixbevik.mms.activities.BoughtSongsActivity;
import com.ixbevik.mms.activities.FontSelectionActivity;
import com.ixbevik.mms.activities.LoginActivity;
import com.ixbevik.mms.activities.MainActivity;
import com.ixbevik.mms.activities.RegisterActivity;
import com.ixbevik.mms.activities.SettingsActivity;
import com.ixbevik.mms.activities.TopUpTypesActivity;
import com.ixbevik.mms.activities.base.ChildScreenBaseActivity;
import com.ixbevik.mms.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import store.Store;

import static com.ixbevik.mms.AccountTest.loggedIn;
import static com.ixbevik.mms.AccountTest.menuRow;
import static com.ixbevik.mms.AccountTest.next;
import static com.ixbevik.mms.AccountTest.prompt;
import static com.ixbevik.mms.AccountTest.tapMenuRow;
import static com.ixbevik.mms.AccountTest.tapRow;
import static com.ixbevik.mms.AccountTest.target;
import static com.ixbevik.mms.BrowseTest.text;
import static com.ixbevik.mms.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    private Store store;

    @Before
    public void setUp() {
        store = Host.store();
        // Written before any activity is built, so every screen in these tests starts with
        // FirstTime already 1.
        Host.pref().edit().putInt("FirstTime", 1).commit();
    }

    @Test
    public void loginAndBalanceChecks() throws Exception {
        ChildScreenBaseActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // isUserBalanceEnough is not public, so it is reached by reflection on the class that
        // declares it rather than on AboutActivity.
        Method enough = ChildScreenBaseActivity.class.getDeclaredMethod("isUserBalanceEnough");
        enough.setAccessible(true);
        // A missing username key and an empty username both count as logged out; any non-empty
        // name counts as logged in.
        assertFalse(screen.isUserLogin());
        Host.pref().edit().putString("username", "").commit();
        assertFalse(screen.isUserLogin());
        Host.pref().edit().putString("username", "aye").commit();
        assertTrue(screen.isUserLogin());
        // balances as the app stores them: Myanmar digits
        for (String none : new String[]{"", "0", Utils.engNumberToMM("0")}) {
            // Empty text, ASCII 0 and Myanmar zero must all read as not enough, and 500 in Myanmar
            // digits as enough. The value doubles as the failure message.
            Host.pref().edit().putString("user_balance", none).commit();
            assertFalse(none, (Boolean) enough.invoke(screen));
        }
        Host.pref().edit().putString("user_balance", Utils.engNumberToMM("500")).commit();
        assertTrue((Boolean) enough.invoke(screen));
    }

    /**
     * Builds every row fresh with no recycled view and reads its tvSettingTitle, giving the titles
     * in adapter order.
     */
    static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvSettingTitle)).getText().toString());
        return titles;
    }

    @Test
    public void menuForLoggedOutAndLoggedInUser() {
        SettingsActivity out = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Logged out, the side menu still has 9 rows, and row 7 is the SMS entry.
        assertEquals(9, ((ListView) out.findViewById(R.id.slideList)).getAdapter().getCount());
        assertTrue(menuRow(out, 7).getText().toString().startsWith("SMS "));
        // MMS is the header name when nobody is logged in.
        assertEquals("MMS", text(out, R.id.profileName));
        out.findViewById(R.id.ivMenu).performClick();
        assertEquals(View.GONE, out.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.profileLayout).getVisibility());
        // Logged out, row 7 starts nothing and shows a dialog instead.
        tapMenuRow(out, 7);
        assertNull(shadowOf(out).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Logged in, the header shows the name and a kyat balance, and logout and the profile
        // become visible. Row 7 then opens bought songs and row 0 the main screen.
        loggedIn(store, "menu", 1500);
        SettingsActivity in = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("menu", text(in, R.id.profileName));
        assertEquals(AccountTest.kyat(1500), text(in, R.id.profileBalance));
        in.findViewById(R.id.ivMenu).performClick();
        assertEquals(View.VISIBLE, in.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.VISIBLE, in.findViewById(R.id.profileLayout).getVisibility());
        tapMenuRow(in, 7);
        assertEquals(BoughtSongsActivity.class.getName(), target(next(in)));
        tapMenuRow(in, 0);
        assertEquals(MainActivity.class.getName(), target(next(in)));
    }

    @Test
    public void settingsListHasTwoShapes() {
        SettingsActivity out = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Logged out, the list has three rows, so position 1 is Choose font; logged in, it has six
        // rows and position 1 is Top up credit.
        assertEquals(Arrays.asList("How to buy", "Choose font", "About"), rows(out.findViewById(R.id.listViewSetting)));
        tapRow(out, R.id.listViewSetting, 1);
        assertEquals(FontSelectionActivity.class.getName(), target(next(out)));

        loggedIn(store, "shape", 0);
        SettingsActivity in = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(Arrays.asList("How to buy", "Top up credit", "Change phone number", "Change password",
                "Choose font", "About"), rows(in.findViewById(R.id.listViewSetting)));
        tapRow(in, R.id.listViewSetting, 1);
        assertEquals(TopUpTypesActivity.class.getName(), target(next(in)));
        tapRow(in, R.id.listViewSetting, 5);
        assertEquals(AboutActivity.class.getName(), target(next(in)));
    }

    @Test
    public void registerFormsTheAppOrStoreRefuse() {
        // Checks run in order inside the app: blank password first, then blank phone, with the
        // email message shown as the text is typed and no dialog yet. Only a full form reaches the
        // store, which refuses the taken name.
        store.addAccount("taken", "pw", "taken@mail.example", "959");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = register.getWindow().getDecorView();
        type(root, R.id.etRegisterUsername, "new");
        register.findViewById(R.id.btnRegisterRegister).performClick();
        assertEquals("Password can't be blank", ShadowToast.getTextOfLatestToast());
        type(root, R.id.etRegisterPassword, "pw");
        type(root, R.id.etRegisterEmail, "not-an-email");
        assertEquals("Invalid email address", text(register, R.id.message_tv));
        register.findViewById(R.id.btnRegisterRegister).performClick();
        assertEquals("PhoneNumber can't be blank", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        type(root, R.id.etRegisterUsername, "taken");
        type(root, R.id.etRegisterPhone, "9555");
        register.findViewById(R.id.btnRegisterRegister).performClick();
        assertEquals("This user name is already taken.", prompt());
        // Confirming the refusal leaves the user on the register screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_yes).performClick();
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void facebookSignUpCancelledOrRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // graphMe runs the screen's Graph callback directly, and a Facebook id the store does not
        // know gets the phone dialog.
        AccountTest.graphMe(login, "20001", "Nu Nu", "nunu@mail.example");
        Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnChangePhoneOK) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        // OK with an empty phone only toasts and leaves the dialog open; Cancel closes it and
        // starts nothing.
        ask.findViewById(R.id.btnChangePhoneOK).performClick();
        assertEquals("Please enter PhoneNumber", ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btnChangePhoneCancel).performClick();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // a Facebook name that a password account already uses
        store.addAccount("Mg Mg", "pw", "mgmg@mail.example", "959");
        AccountTest.graphMe(login, "20002", "Mg Mg", "mgmg2@mail.example");
        // Waits for a dialog other than the first one, so the earlier, closed dialog can't satisfy
        // the check.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != ask
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnChangePhoneOK) != null);
        Dialog ask2 = ShadowDialog.getLatestDialog();
        type(ask2.getWindow().getDecorView(), R.id.inputChangePhone, "9666");
        ask2.findViewById(R.id.btnChangePhoneOK).performClick();
        assertEquals("This user name is already taken.", prompt());
        // The store's refusal leaves no username saved, so the Facebook sign-up did not log in.
        assertEquals("", Host.pref().getString("username", ""));
    }

    @Test
    public void forgotPasswordAndSettingsDialogsRefuseBadInput() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForgetPassword).performClick();
        // An email that no account uses gets the store's refusal as a prompt.
        type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.inputCodeNumber, "nobody@mail.example");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRequestCodeOK).performClick();
        assertEquals("No account uses this email.", prompt());

        loggedIn(store, "pwd", 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // New password a and confirmation b differ, so the app refuses with a toast before any
        // request and keeps the dialog open. Once they match, the wrong old password is refused by
        // the store.
        Dialog change = AccountTest.passwordDialog(settings, "wrong", "a", "b");
        View root = change.getWindow().getDecorView();
        change.findViewById(R.id.btnChangePasswordOK).performClick();
        assertEquals("Password do not match!", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isShowing());
        type(root, R.id.edChangePasswordComfirm, "a");
        change.findViewById(R.id.btnChangePasswordOK).performClick();
        assertEquals("The old password is wrong.", prompt());
    }

    @Test
    public void failedOrBrokenAccountRequestsAreTold() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.etUsername, "told");
        type(login.getWindow().getDecorView(), R.id.etPassword, "pw");
        // Each toldOfFailure call names one service request, a lambda on r giving null or Server
        // Error, and the taps that send that request.
        BrowseRulesTest.toldOfFailure(store, "UserLoginServiceVersion2", r -> null, () -> login.findViewById(R.id.btnLogin).performClick());
        BrowseRulesTest.toldOfFailure(store, "ForgetPassword", r -> null, () -> {
            login.findViewById(R.id.tvForgetPassword).performClick();
            type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.inputCodeNumber, "daw@mail.example");
            ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRequestCodeOK).performClick();
        });
        // The Facebook registration failure needs the phone dialog first, so the Graph callback
        // and a typed phone come before the check.
        AccountTest.graphMe(login, "30001", "Su Su", "susu@mail.example");
        Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnChangePhoneOK) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        type(ask.getWindow().getDecorView(), R.id.inputChangePhone, "9777");
        BrowseRulesTest.toldOfFailure(store, "FacebookRegisterationWithReturnMessageVersion2", r -> "Server Error",
                () -> ask.findViewById(R.id.btnChangePhoneOK).performClick());

        loggedIn(store, "told", 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Logged in, row 2 of the settings list is Change phone number.
        tapRow(settings, R.id.listViewSetting, 2);
        Dialog phone = ShadowDialog.getLatestDialog();
        type(phone.getWindow().getDecorView(), R.id.inputChangePhone, "9888");
        BrowseRulesTest.toldOfFailure(store, "ChangePhoneNumber", r -> null, () -> phone.findViewById(R.id.btnChangePhoneOK).performClick());
        // Matching new passwords get past the local check, so the request is sent.
        Dialog password = AccountTest.passwordDialog(settings, "pw", "pw2", "pw2");
        BrowseRulesTest.toldOfFailure(store, "ChangePasswordWithUser", r -> "Server Error",
                () -> password.findViewById(R.id.btnChangePasswordOK).performClick());
    }
}
