package com.TelnoNix;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host (README): the backend stand-in runs, the launcher (Splash) opens,
 * and what the first screen holds is printed. Left out of `mvn test`; run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Backend.reset();
        // Splash is the launcher, and the first screen it leads to is expected to be Login.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Activity first = Flow.next(splash, Login.class);
        // Waits for the login button, so the dump shows a built screen.
        Flow.waitFor("first screen", () -> first.findViewById(R.id.login_bt) != null);
        System.out.println("== " + first.getClass().getName());
        print(first.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getId() > 0 leaves out views without an id (View.NO_ID is -1).
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only views with an id or text are printed, but the children of unprinted groups are
        // still walked.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
