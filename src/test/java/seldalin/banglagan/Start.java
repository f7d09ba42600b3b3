/*
 * Acts as the Android host for the app under Robolectric: it launches the launcher activity and
 * keeps a stack of activity controllers with the current one on top. After each action it runs the
 * main looper until it and the Volley threads stay quiet, then follows any activity the app
 * started. Taps are matched against the visible views of the showing dialog or the current
 * activity. screen() renders the state as text and reports each toast and InterstitialAd log line
 * once, counting what was already printed.
 */
package seldalin.banglagan;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import dalvik.system.CloseGuard;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app as its host does, under Robolectric, and prints each screen.
 * mvn -B -q test -Dtest=Start [-Dtaps=FILE]; FILE holds taps, one a line: a visible text,
 * a view id name with an optional index (1 is the first), or "back".
 * The tests drive the app through the same host steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Stack of controllers: peek gives the top, which is the current activity, and back pops it.
     */
    final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * How many toasts and InterstitialAd log lines earlier screens have already printed.
     */
    int toastsShown, logsShown;

    @Test
    public void run() throws Exception {
        launch();
        System.out.print(screen());
        String taps = System.getProperty("taps");
        // Without the taps property only the launch screen is printed.
        for (String tap : taps == null ? List.<String>of() : Files.readAllLines(Paths.get(taps))) {
            // Blank lines are skipped, and once back has closed the last activity every remaining
            // tap is skipped, since current() would have no activity to return.
            if (tap.isBlank() || activities.isEmpty()) continue;
            System.out.println("> " + tap);
            tap(tap.trim());
            System.out.print(screen());
        }
    }

    /** Starts the activity that the manifest's launcher intent names, as the host does. */
    Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CloseGuard.setEnabled(false); // as on a device with StrictMode off
        Robolectric.setupContentProvider(PicassoProvider.class, "seldalin.banglagan.com.squareup.picasso");
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return current();
    }

    Activity current() {
        return activities.peek().get();
    }

    void start(Intent intent) throws Exception {
        // The intent needs an explicit component; the launch intent and the intents the app starts
        // are resolved to their class by name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and on to visible before the
        // looper is settled.
        activities.push(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    /** Runs the main looper until Volley's threads and the looper have been quiet for a while. */
    void settle() throws Exception {
        // Ends after three quiet rounds in a row or after 300 rounds of at least 50 ms each; any
        // busy round sets quiet back to 0, so a reply arriving in round 2 delays the end to round
        // 5 at the earliest.
        for (int quiet = 0, round = 0; quiet < 3 && round < 300; round++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
            boolean busy = !shadowOf(getMainLooper()).isIdle();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only running threads whose names start with Volley count, so one waiting on its
                // queue does not keep the loop busy.
                busy |= thread.getName().startsWith("Volley") && thread.getState() == Thread.State.RUNNABLE;
            }
            quiet = busy ? 0 : quiet + 1;
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An activity the app started during the action is pushed and settled in turn, so a chain
        // of starts is followed to its end.
        if (started != null) start(started);
    }

    /** A visible text, a view id name with an optional index, or "back". */
    void tap(String tap) throws Exception {
        if (tap.equals("back")) {
            current().onBackPressed();
            // If back finished the activity, its controller is driven down to destroy and popped,
            // and the activity below becomes current.
            if (current().isFinishing()) activities.pop().pause().stop().destroy();
            settle();
            return;
        }
        String[] words = tap.split(" ");
        // More than two words is always text; otherwise the first word is looked up as an id name,
        // and 0 (not found) means match by text, so "Title B2" is matched as the whole text.
        int id = words.length > 2 ? 0 : current().getResources().getIdentifier(words[0], "id", current().getPackageName());
        // "imageButtonFavourite 2" gives index 2; a text tap or an id alone uses 1, the first
        // match.
        int index = id != 0 && words.length == 2 ? Integer.parseInt(words[1]) : 1;
        List<View> views = new ArrayList<>();
        visible(top(), views);
        for (View view : views) {
            boolean match = id != 0 ? view.getId() == id : view instanceof TextView && ((TextView) view).getText().toString().equals(tap);
            // Matches are counted in depth-first layout order until the index reaches 0.
            if (match && --index == 0) {
                while (!view.isClickable()) view = (View) view.getParent();
                view.performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("nothing to tap: " + tap);
    }

    View top() {
        Dialog dialog = showingDialog();
        // A showing dialog covers the activity, so taps go only to its views.
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked, and one that was dismissed counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static void visible(View view, List<View> views) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visible(((ViewGroup) view).getChildAt(i), views);
        }
    }

    /** The activity, the texts of the visible views, the bookmark icons, the dialog, the latest toast and the stand-ins' log lines. */
    String screen() {
        StringBuilder screen = new StringBuilder("== " + (activities.isEmpty() ? "(closed)" : current().getClass().getSimpleName()) + "\n");
        List<View> views = new ArrayList<>();
        if (!activities.isEmpty()) visible(current().getWindow().getDecorView(), views);
        // Dialog views follow the activity's views, so the dialog's texts end the list.
        if (showingDialog() != null) visible(showingDialog().getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                screen.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ImageButton && view.getBackground() != null) {
                int icon = shadowOf(view.getBackground()).getCreatedFromResId();
                // An ImageButton prints its background's resource entry name, such as
                // icon_bookmark_border, or "?" when the drawable was not made from a resource.
                screen.append('[').append(icon == 0 ? "?" : view.getResources().getResourceEntryName(icon)).append("]\n");
            }
        }
        // If several toasts appeared since the last screen, only the latest one is printed, though
        // the count covers all of them.
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            screen.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("InterstitialAd");
        // Prints each InterstitialAd log line not printed before and advances the counter past it.
        for (; logsShown < logs.size(); logsShown++) {
            screen.append("Log: InterstitialAd: ").append(logs.get(logsShown).msg).append('\n');
        }
        return screen.toString();
    }
}
