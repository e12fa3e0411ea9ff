package com.mivator.xznx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;

import com.mivator.xznx.activity.ActivityMain;
import com.mivator.xznx.activity.PersonCenterActivity;
import com.mivator.xznx.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Starts the stand-in server, plays the phone's part (the first connectivity broadcast) and waits
 * for the app's background requests; opens screens as the user does, from the hub.
 */
public class TestSupport {

    public static StandInServer server() throws Exception {
        StandInServer server = StandInServer.start();
        // This is the broadcast the phone sends at start. The app's background requests wait for
        // it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast and runs what it posts before the test goes on.
        idle();
        return server;
    }

    public static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            // The check comes after the condition, so a condition that holds at the deadline still
            // passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The sleep gives background threads time to answer between runs of the looper.
            Thread.sleep(20);
        }
    }

    /** Waits for a toast with the given text. */
    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A step of a test that the server's answer is waited for after. */
    public interface Step {
        void run() throws Exception;
    }

    /** Takes the step while the server refuses the call at the path, waits for its own toast (not an earlier one), then lets the call through again. */
    public static void whileRefused(StandInServer server, String path, String toast, Step step) throws Exception {
        // The route being replaced is returned here and is always put back in the finally block,
        // even if the step throws.
        StandInServer.Route route = server.routes.put(path, r -> StandInServer.error(300, "down"));
        // Clears earlier toasts, so one with the same text from before can't end the wait.
        ShadowToast.reset();
        try {
            step.run();
            waitForToast(toast);
        } finally {
            server.routes.put(path, route);
        }
    }

    /** The SMS code the server last "sent" to the number. */
    public static String smsCode(StandInServer server, String mobile) {
        String code = null;
        synchronized (server.log) {
            for (String line : server.log) {
                if (line.startsWith("SMS to " + mobile + ": ")) {
                    // The code is the line's last word. A later message to the same number wins,
                    // and null means none was sent.
                    code = line.substring(line.lastIndexOf(' ') + 1);
                }
            }
        }
        return code;
    }

    /** Taps the hub's grid entry with the given name and returns the Intent it starts. */
    public static Intent hubEntry(int name) {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.main_grid);
        // Every entry with the name is tapped. If none matches, no activity is started and null is
        // returned.
        for (int i = 0; i < grid.getCount(); i++) {
            if (main.getString(name).equals(grid.getItemAtPosition(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the personal centre from the hub, taps its view with the id and returns the Intent it starts. */
    public static Intent centreEntry(int viewId) {
        Activity centre = Robolectric.buildActivity(PersonCenterActivity.class, hubEntry(R.string.person_center_title)).setup().get();
        centre.findViewById(viewId).performClick();
        return shadowOf(centre).getNextStartedActivity();
    }
}
