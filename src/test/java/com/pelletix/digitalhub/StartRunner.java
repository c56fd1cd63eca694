/*
 * Launches the app's launcher activity in Robolectric, or a VIEW of a given URL, and follows each
 * activity it starts. It prints the activity left on screen and its visible texts. start() builds
 * the first intent and polls the main looper, replacing the current activity whenever another one
 * is started. launch() turns an intent's component into a running activity, and printTexts() walks
 * the final view tree.
 */
package com.pelletix.digitalhub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The start command (README): Robolectric creates the manifest's Application and launches the
 * launcher activity (with -Dstart.url, a VIEW of that URL), follows the screens it opens, and
 * prints the activity shown and its visible texts. Not a test: run only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void start() throws Exception {
        // The local server has to be up before the Application or the first screen sends a
        // request.
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher activity explicitly, so launch() can read its class
        // from getComponent().
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String url = System.getProperty("start.url");
        if (url != null) {
            // The intent keeps its component and gets only a new action and data, so the same
            // launcher activity handles the URL as a deep link.
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        Activity shown = launch(intent);
        // Each round runs what is queued on the main looper and checks for a newly started
        // activity. A new activity resets the counter. A finishing one keeps the loop waiting, up
        // to 50 rounds in all. Eleven quiet rounds on a live activity end the wait: after a
        // launch, i runs 1..10 with a 100 ms sleep each and breaks at 11, so about one second.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null) {
                shown = launch(next);
                // After this assignment, the loop's i++ makes the next round 1, which gives the
                // new screen its full quiet period.
                i = 0;
            } else if (shown.isFinishing()) {
                // A finishing activity usually starts or returns to another one, so the loop keeps
                // waiting instead of counting it as settled.
                Thread.sleep(100);
            } else if (i > 10) {
                break;
            } else {
                Thread.sleep(100);
            }
        }
        System.out.println("Activity shown: " + shown.getClass().getName());
        printTexts(shown.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class name comes from the intent's explicit component, and the cast assumes it is an
        // Activity subclass.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before printing.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextView subclasses too, so their non-empty texts are
        // printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
