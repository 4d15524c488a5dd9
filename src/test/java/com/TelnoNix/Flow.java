package com.TelnoNix;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helpers: drive the app's screens in Robolectric while the backend stand-in answers. */
final class Flow {
    private Flow() {
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A slow server: the backend stand-in (which answers under its own lock) answers nothing until
     * the returned action runs, or 10 s have passed.
     */
    static Runnable slowServer() {
        Backend backend = Backend.start();
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (backend) {
                held.countDown();
                try {
                    answer.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        try {
            held.await();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return answer::countDown;
    }

    /** Waits for the activity to start the given screen, then starts it as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** From the launcher, signs in through the login screen; returns the Dashboard it opens. */
    static Dashboard login(String mobile, String password) {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Login login = next(splash, Login.class);
        waitFor("login form", () -> login.findViewById(R.id.input_name) != null);
        type(login, R.id.input_name, mobile);
        type(login, R.id.input_password, password);
        click(login, R.id.login_bt);
        return next(login, Dashboard.class);
    }

    /**
     * Picks a spinner item as a user does: the spinner lays out and tells its listener once, with the
     * selected view (Robolectric's setSelection(int) tells it at once and again at the next layout).
     */
    static void select(Spinner spinner, int position) {
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
        return ((TextView) view).getText().toString();
    }

    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
