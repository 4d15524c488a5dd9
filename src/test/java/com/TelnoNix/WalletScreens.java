package com.TelnoNix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers of the wallet and support screens: drawer items, wallet tabs, toasts, dialogs and list rows. */
final class WalletScreens {
    private WalletScreens() {
    }

    static String toast() {
        // String.valueOf turns "no toast yet" into "null", so contains never sees null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static void waitToast(String part) {
        // The last toast goes into the wait's description, so a timeout shows what appeared
        // instead.
        Flow.waitFor("toast \"" + part + "\" (last: " + toast() + ")", () -> toast().contains(part));
    }

    /** Picks a drawer item of a MainActivity screen and returns the screen it opens. */
    static <T extends Activity> T drawer(Activity from, int item, Class<T> screen) {
        ((NavigationView) from.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return Flow.next(from, screen);
    }

    /** Clicks a view and returns the screen it opens. */
    static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        Flow.click(from, id);
        return Flow.next(from, screen);
    }

    /** The view of the host's live fragment of the given type. */
    static View fragment(FragmentActivity host, Class<? extends Fragment> type) {
        // Fragments attach asynchronously, so the lookup waits for one of the type first.
        Flow.waitFor(type.getSimpleName(), () -> host.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** The latest dialog shown, once it is not the given one (null: any). */
    static Dialog dialogAfter(Dialog previous) {
        return dialogWith(previous, 0);
    }

    /** The latest dialog shown after the given one that holds the view (0: any). */
    static Dialog dialogWith(Dialog previous, int id) {
        // The previous dialog is compared by identity, so showing the same dialog again does not
        // count as a new one.
        Flow.waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && (id == 0 || ShadowDialog.getLatestDialog().findViewById(id) != null));
        return ShadowDialog.getLatestDialog();
    }

    /** Every text of a view tree, joined by " | ". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            // The separator follows every text, so the result ends with " | ".
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts of every row of a list once it has rows, one line per row. */
    static String rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        Flow.waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row fresh, including rows that are
            // not on screen.
            out.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    /** The screen comes back to the front (onPause, onResume), as after a screen it opened closes. */
    static void resume(Activity activity) {
        // Pausing first keeps the lifecycle order legal before onResume runs again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** The host answers the first request the screen started for a result that matches (RESULT_OK, the data). */
    static Intent answer(Activity activity, java.util.function.Predicate<Intent> which, java.util.function.Function<Intent, Intent> data) {
        Intent[] request = new Intent[1];
        Flow.waitFor("a started request", () -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            // Non-matching requests are taken off the queue and lost, so they cannot be answered
            // later.
            while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (which.test(next.intent)) {
                    request[0] = next.intent;
                    return true;
                }
            }
            return false;
        });
        // The result is always RESULT_OK, and only the data varies.
        shadowOf(activity).receiveResult(request[0], Activity.RESULT_OK, data.apply(request[0]));
        return request[0];
    }
}
