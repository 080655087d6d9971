package com.example.oldxigua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * Starts the demo app as Android would, under Robolectric: the stand-in server, the manifest's
 * launcher activity, then the game activity it hands over to. Prints what that screen shows.
 * Run with: mvn -q test -Dtest=LaunchDemo
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchDemo {

    @Test
    public void launch() throws Exception {
        StandInServer.start(GameActivity.APP_KEY);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        System.out.println("launcher: " + launcherClass.getName());
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the Intent it finds. getNextStartedActivity
        // consumes the entry, so the value is stored the moment it is non-null rather than read a
        // second time.
        TestSupport.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000);
        Class<? extends Activity> gameClass =
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity game = Robolectric.buildActivity(gameClass, next[0]).setup().get();
        System.out.println("game activity: " + gameClass.getName());
        // A toast marks the end of the game activity's startup work, and up to 15 seconds gives
        // the background calls time to come back through the looper.
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null, 15000);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        print(game.getWindow().getDecorView());
    }

    /**
     * Depth-first walk of the tree. Only a view's own visibility is checked, so a visible TextView
     * under a hidden parent is still printed.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
