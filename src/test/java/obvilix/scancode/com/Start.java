/*
 * Follows the real launch path without naming any activity class. The launcher activity comes from
 * the package manager's launch intent, and the screen after it comes from the intent the splash
 * started. Each is built from its intent's component class name. The final screen's visible text
 * is then printed depth-first.
 */
package obvilix.scancode.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: launches the manifest's MAIN/LAUNCHER activity, lets
 * the splash's 2 seconds pass, then shows the activity that the splash started and prints it.
 * Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(classOf(launch), launch).setup().get();
        // Runs the splash's delayed post; if the splash started nothing, next is null and the next
        // line throws NullPointerException.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(classOf(next), next).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Showing: " + shown.getClass().getName() + " (FROM=" + next.getStringExtra("FROM") + ")");
        printTexts(shown.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // This needs an explicit intent: with no component set, getComponent gives null and
            // this line throws.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // Buttons are TextViews, so their labels print too; hidden views and empty texts are
        // skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
