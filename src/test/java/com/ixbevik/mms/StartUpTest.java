package com.ixbevik.mms;

import android.content.Intent;

import com.ixbevik.mms.activities.FontSelectionActivity;
import com.ixbevik.mms.activities.OnBoardingActivity;
import com.ixbevik.mms.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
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
        Host.waitFor(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing());
        FontSelectionActivity font = Robolectric.buildActivity(FontSelectionActivity.class).setup().get();
        font.findViewById(R.id.iv_cannot).performClick();
        font.findViewById(R.id.iv_can).performClick();
        assertEquals("Bagan.ttf", Host.pref().getString("user_choose_font", ""));
        Intent next = shadowOf(font).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
    }
}
