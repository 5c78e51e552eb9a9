/*
 * Walks the app's screens under Robolectric with native graphics. It builds the splash activity,
 * calls Host.waitFor with its isFinishing check, then keeps building whichever activity the last
 * recorded start intent names. Each screen reached goes through show, which prints its visible
 * text (gathered depth-first by collectText) and writes a PNG of its window under target/.
 */
package com.ixbevik.mms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbevik.mms.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The start command: runs the app from its launcher, printing and drawing each screen it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.store();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        Host.waitFor(splash::isFinishing);
        Activity current = splash;
        // Each getNextStartedActivity call removes the intent it returns, so the walk follows one
        // chain and ends at the first screen after which no start is recorded.
        for (Intent next; (next = shadowOf(current).getNextStartedActivity()) != null; ) {
            // The class comes from the intent's component, so only explicit intents can be
            // followed.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(screen, next).setup().get();
            Host.waitFor(() -> true);
            show(current);
        }
    }

    private static void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(decor, text);
        System.out.println(activity.getClass().getSimpleName() + ":" + text);
        // The decor view must already be laid out with a nonzero size, since createBitmap rejects
        // a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The name is the screen's simple class name, so a screen reached twice overwrites its
        // earlier PNG.
        String file = "target/" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    private static void collectText(View view, StringBuilder text) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectText(((ViewGroup) view).getChildAt(i), text);
    }
}
