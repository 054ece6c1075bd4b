// Runs GameActivity under Robolectric as its host: ExampleLauncher [plugin list url].
package com.zenrotor.example;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs outside Android: main hands a plugin list URL to the Robolectric test Run through a system
 * property, and Run drives GameActivity by stepping the main looper and clicking each new dialog's
 * button.
 */
public class ExampleLauncher {
    /**
     * The property is read back in Run.play, so it has to be set before runClasses starts the
     * test.
     */
    public static void main(String[] args) {
        // nothing listens on port 1: no run calls the SDK's default host
        System.setProperty("url", args.length > 0 ? args[0] : "http://127.0.0.1:1/v9/app/getPluginList");
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure f : result.getFailures()) System.out.println("FAILED: " + f.getTrace());
        // Exit status is 0 only if every test in Run passed, and System.exit ends the process even
        // if SDK threads are still alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void play() throws InterruptedException {
            Intent intent = new Intent().putExtra(GameActivity.EXTRA_PLUGIN_URL, System.getProperty("url"));
            Robolectric.buildActivity(GameActivity.class, intent).setup();
            // The shadow looper lets the loop check whether main-thread work is pending and run
            // posted tasks one at a time.
            ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
            Dialog pressed = null;
            // The loop has no exit of its own. It runs until the 120 s deadline unless the process
            // ends first, which is what GameActivity's logout handler says recycle does.
            for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end; ) {
                Dialog d = ShadowDialog.getLatestDialog();
                StringBuilder notes = new StringBuilder(); // update notes
                // On the first pass d and pressed are both null, so d != pressed is false and
                // isShowing is never called on null. A dialog that was already clicked is skipped
                // until a newer one appears.
                Button b = d != pressed && d.isShowing() ? find(d.getWindow().getDecorView(), notes) : null;
                // Sleeping while a pool worker is running or blocked gives background work time to
                // post its results. Sleeping when the looper is idle and there is no button avoids
                // a busy spin.
                if (workerBusy() || (b == null && main.isIdle())) {
                    Thread.sleep(2);
                } else if (b != null) {
                    System.out.println("update notes: " + notes);
                    b.performClick();
                    pressed = d;
                } else {
                    main.runOneTask();
                }
            }
            Assert.fail("no end within 120 s");
        }
    }

    /**
     * Walks the tree depth first. A shown Button is returned at once, any other shown TextView
     * adds its text to notes, and a ViewGroup's children are searched in order, with later hits
     * replacing earlier ones. Hidden views are skipped, so a button set to GONE is never found.
     */
    static Button find(View v, StringBuilder notes) { // the last shown Button; shown texts go to notes
        Button found = null;
        if (v instanceof TextView && v.isShown()) {
            if (v instanceof Button) return (Button) v;
            notes.append(((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = find(((ViewGroup) v).getChildAt(i), notes);
            if (b != null) found = b;
        }
        return found;
    }

    /**
     * Executors' default thread names start with pool-. Threads that are waiting or sleeping count
     * as idle, so an idle pool does not keep the loop sleeping.
     */
    static boolean workerBusy() { // an SDK pool worker runs or is blocked
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            Thread.State s = t.getState();
            if (t.getName().startsWith("pool-") && (s == Thread.State.RUNNABLE || s == Thread.State.BLOCKED)) return true;
        }
        return false;
    }
}
