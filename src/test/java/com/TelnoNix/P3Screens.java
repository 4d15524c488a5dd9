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

/** Part P3's test helpers: drawer items, wallet tabs, toasts, dialogs and list rows. */
final class P3Screens {
    private P3Screens() {
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static void waitToast(String part) {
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
        Flow.waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous);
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
            out.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    /** The screen comes back to the front (onPause, onResume), as after a screen it opened closes. */
    static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** The intent the screen started for a result, answered by the host with RESULT_OK and the data. */
    static Intent answer(Activity activity, Intent data) {
        Intent[] request = new Intent[1];
        Flow.waitFor("a started request", () -> (request[0] = shadowOf(activity).peekNextStartedActivityForResult() == null
                ? null : shadowOf(activity).getNextStartedActivityForResult().intent) != null);
        shadowOf(activity).receiveResult(request[0], Activity.RESULT_OK, data);
        return request[0];
    }
}
