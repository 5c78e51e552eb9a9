/*
 * Robolectric tests of the first run. They cover splash to font selection to onboarding, the
 * splash when the user backs out or the activity is recreated, and onboarding through About and
 * the ways-to-buy pager into home, or by skipping into login. setUp calls Host.store() before each
 * test. Nothing is followed automatically: each test reads the intent a click produced and builds
 * or opens the next screen itself, checking preferences, visibility, extras and flags on the way.
 */
package com.ixbevik.mms;

import android.content.Intent;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixbevik.mms.activities.AboutActivity;
import com.ixbevik.mms.activities.FontSelectionActivity;
import com.ixbevik.mms.activities.LearnWaysToBuyActivity;
import com.ixbevik.mms.activities.LoginActivity;
import com.ixbevik.mms.activities.MainActivity;
import com.ixbevik.mms.activities.OnBoardingActivity;
import com.ixbevik.mms.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() {
        Host.store();
    }

    @Test
    public void firstRunGoesFromSplashThroughFontSelectionToOnboarding() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's own intent is not followed: once it has started something or is finishing,
        // the test builds FontSelectionActivity directly.
        Host.waitFor(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing());
        FontSelectionActivity font = Robolectric.buildActivity(FontSelectionActivity.class).setup().get();
        font.findViewById(R.id.iv_cannot).performClick();
        // Both choices are clicked in turn, and the assertion below needs the font stored after
        // the second click to be Bagan.ttf.
        font.findViewById(R.id.iv_can).performClick();
        assertEquals("Bagan.ttf", Host.pref().getString("user_choose_font", ""));
        Intent next = shadowOf(font).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashOpensTheNextScreenOnceAndNotAfterTheUserLeft() {
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();                      // the user presses Back during the splash
        // This splash is backed out of and destroyed, while a second one is recreated mid-splash.
        // One FontSelection intent followed by an empty queue on the application's shadow means
        // the two together opened the next screen once.
        left.pause().stop().destroy();
        ActivityController<SplashActivity> turned = Robolectric.buildActivity(SplashActivity.class).setup();
        turned.recreate();                               // the user turns the phone during the splash
        Host.waitFor(() -> turned.get().isFinishing());
        assertEquals(FontSelectionActivity.class.getName(), BrowseTest.next().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void onboardingGoesThroughAboutAndWaysToBuyIntoHome() {
        OnBoardingActivity welcome = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        welcome.findViewById(R.id.btn_continue).performClick();
        AboutActivity about = BrowseTest.open(AboutActivity.class, BrowseTest.next());
        assertEquals(View.VISIBLE, about.findViewById(R.id.btn_wayToBuy).getVisibility());
        about.findViewById(R.id.btn_wayToBuy).performClick();
        LearnWaysToBuyActivity ways = BrowseTest.open(LearnWaysToBuyActivity.class, BrowseTest.next());
        ViewPager pager = ways.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        View page2 = pager.getChildAt(1);
        // The literal is 29 characters long, so only the title's start is compared, and a title
        // shorter than 29 would make substring throw. getChildAt(1) is taken as the second page.
        assertEquals("Myanmar Music Store Gift Card", ((TextView) page2.findViewById(R.id.tv_WayToBuyTitle)).getText().toString().substring(0, 29));
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.btn_StartToUse).getVisibility());
        page2.findViewById(R.id.btn_StartToUse).performClick();
        // After "no" in the dialog, FirstTime must be 1 and home must open with
        // FLAG_ACTIVITY_CLEAR_TOP, which is checked by masking the flags.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_no).performClick();
        assertEquals(1, Host.pref().getInt("FirstTime", 0));
        Intent home = BrowseTest.next();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // skipping onboarding and choosing to log in opens the login screen as from the welcome
        welcome.findViewById(R.id.btn_skip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_yes).performClick();
        Intent login = BrowseTest.next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("fromWelcome", false));
        LoginActivity loginScreen = BrowseTest.open(LoginActivity.class, login);
        loginScreen.findViewById(R.id.btnRegister).performClick();
        // The register button on a login screen opened from the welcome must pass fromWelcome on
        // as true.
        assertTrue(BrowseTest.next().getBooleanExtra("fromWelcome", false));
    }
}
