// The phone: a console stand-in that runs the app under Robolectric from its launcher activity, with the
// StubServer, shows the current screen (activity, visible texts with their view ids, open dialog, toasts)
// and takes typed input. Start it with `bash stubs/phone`; type `help` for the commands.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calnerel.main.Helper;
import com.calnerel.main.SplashActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app inside Robolectric from a text console: run boots the Host with a StubServer,
 * unless the NO_STUB_SERVER variable exists, then starts the splash activity and reads commands
 * from standard input until end of input or "quit". Each acting command works on a view found by
 * its resource id name. Then settle runs the looper and real time, and followActivities mirrors
 * the activities the app starts and finishes on a stack of controllers, kept index for index with
 * their request codes. Last, show prints the top screen, any showing popup or dialog, and a new
 * toast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsolePhone {
    /**
     * Controllers of the open activities, bottom first; the last one is the screen top() returns
     * and every command acts on.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Request code of the stack entry at the same index; -1 means it was not started for a result,
     * so close hands its caller nothing.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Toast already printed, so show reports each toast once although ShadowToast keeps returning
     * the latest one.
     */
    private Toast lastToast;

    @Test
    public void run() throws Exception {
        // Only the variable's presence counts; with it set no server is made, and boot leaves the
        // app's network setup untouched.
        StubServer server = System.getenv("NO_STUB_SERVER") == null ? new StubServer() : null;
        Host.boot(server);
        // The launcher gets -1 because no activity waits for its result.
        launch(Robolectric.buildActivity(SplashActivity.class), -1);
        // Six seconds of looper and real time let the splash screen finish its work and open the
        // next activity before the first screen is printed.
        settle(6000);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.print("> ");
        System.out.flush();
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            try {
                // Splitting into at most three words keeps the spaces inside the TEXT of type and
                // the TITLE of push; a blank line gives an empty first word and falls to the
                // default answer.
                command(line.trim().split(" ", 3));
            } catch (Exception e) {
                // A failing command, such as an unknown id or a missing argument, is printed and
                // the loop goes on reading.
                System.out.println("! " + e);
            }
            System.out.print("> ");
            System.out.flush();
        }
        if (server != null) server.stop();
    }

    private void command(String[] words) throws Exception {
        // Commands that only print or copy return at once; the rest break to the shared settle and
        // show below, so "show" alone just waits 1.5 s and redraws.
        switch (words[0]) {
            case "help":
                System.out.println("tap ID | type ID TEXT | row ID N | store FILENAME | back | wait SECONDS | png FILE | push FILENAME TITLE | notification | show | quit");
                return;
            case "tap":
                find(words[1]).performClick();
                break;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "row": {
                View view = find(words[1]);
                int n = Integer.parseInt(words[2]);
                // For an AdapterView the row is built fresh from the adapter and clicked through
                // performItemClick with position and id n, e.g. "row list 2" gives position 2 and
                // id 2; any other group is a plain layout whose nth child gets the click.
                if (view instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view;
                    list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
                } else {
                    ((ViewGroup) view).getChildAt(n).performClick();
                }
                break;
            }
            case "store": // a finished download of the song's file
                // Copies stubs/data/mp3/NAME into the app's main folder under the same name,
                // replacing an older copy, as a finished download would leave it.
                Files.copy(new File(StubServer.dataDir, "mp3/" + words[1]).toPath(), new File(Helper.getMainFolder(), words[1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("stored " + words[1]);
                return;
            case "back":
                top().onBackPressed();
                break;
            case "wait":
                // Advances the looper clock at once, e.g. "wait 2.5" runs 2500 ms of posted work
                // with no real sleep and no activity following.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(words[1]) * 1000)));
                break;
            case "png": {
                View root = top().getWindow().getDecorView();
                // Each side is at least 1 because createBitmap rejects a zero width or height,
                // which a decor view not yet laid out would give.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(words[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + words[1]);
                break;
            }
            case "push":
                // Without a title the file name also serves as the title.
                Host.push(words[1], words.length > 2 ? words[2] : words[1]);
                break;
            case "notification":
                // Picks the notification with the greatest when time; get() throws when none was
                // posted, and run prints that error.
                Notification latest = shadowOf((NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
                        .stream().max(Comparator.comparingLong(n -> n.when)).get();
                // Starts the intent held by the notification's PendingIntent from the top
                // activity, as a tap on it would.
                top().startActivity(shadowOf(latest.contentIntent).getSavedIntent());
                break;
            case "show":
                break;
            default:
                System.out.println("? type help");
                return;
        }
        settle(1500);
        show();
    }

    private Activity top() {
        // The stack is never empty here, because run launches the splash activity first and
        // followActivities never closes the bottom entry.
        return stack.get(stack.size() - 1).get();
    }

    private static PopupWindow popup() {
        // Robolectric keeps the latest popup after it is dismissed, so only one still showing
        // counts.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    // A view of the open dialog, else of the popup, else of the screen, by its id name
    private View find(String idName) {
        // A showing dialog is searched first, then a showing popup, then the screen, so an id on
        // an overlay wins over the same id behind it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = null;
        if (dialog != null && dialog.isShowing()) view = find(dialog.getWindow().getDecorView(), idName);
        if (view == null && popup() != null) view = find(popup().getContentView(), idName);
        if (view == null) view = find(top().getWindow().getDecorView(), idName);
        if (view == null) throw new IllegalArgumentException("no view " + idName);
        return view;
    }

    private View find(View view, String idName) {
        if (view.getVisibility() == View.VISIBLE && idName.equals(idName(view))) return view;
        // Children of an AdapterView are not searched; their rows are reached through the row
        // command instead.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idName);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            // Gives the entry name alone, e.g. an id declared as @+id/btnPlay yields "btnPlay"; an
            // id with no resource behind it throws and gives null.
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void launch(ActivityController<? extends Activity> controller, int requestCode) {
        // setup drives the activity through create, start, postCreate, resume and visible, so it
        // is on screen before being pushed.
        controller.setup();
        stack.add(controller);
        requestCodes.add(requestCode);
    }

    // Lets the looper and the clock run with real time; follows the activities the app starts and finishes
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            followActivities();
        }
    }

    @SuppressWarnings("unchecked")
    private void followActivities() throws ClassNotFoundException {
        ShadowActivity.IntentForResult started;
        // Drains the starts recorded on whichever activity is on top at that moment; a newly
        // launched one becomes top() for the next poll.
        while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            // Implicit intents such as a browser or share request have no component and are only
            // printed.
            if (intent.getComponent() == null) {
                System.out.println("(opens " + intent.getAction() + " " + intent.getDataString() + ")");
                continue;
            }
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // A single-top start of the class already on top is delivered to it through newIntent
            // instead of stacking a second copy.
            if (screen.isInstance(top()) && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                stack.get(stack.size() - 1).newIntent(intent);
            } else {
                launch(Robolectric.buildActivity(screen, intent), started.requestCode);
            }
        }
        // Walks from the top down and stops while one entry remains, so the bottom activity stays
        // even when finishing; removing at i leaves the lower indexes unchanged.
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) continue;
            close(i);
        }
    }

    // Ends the activity at i, handing its result to the one below when it was on top
    private void close(int i) {
        Activity activity = stack.get(i).get();
        ActivityController<? extends Activity> done = stack.remove(i);
        int requestCode = requestCodes.remove(i);
        done.pause().stop().destroy();
        // After the removal, i equal to the new size means the closed activity was the top one.
        if (i > 0 && i == stack.size()) {
            Activity caller = stack.get(i - 1).get();
            ShadowActivity shadow = shadowOf(activity);
            if (requestCode >= 0) {
                // Hands the code and intent the activity set through setResult to the caller's
                // onActivityResult.
                shadowOf(caller).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            // The caller becomes the top screen again and is resumed.
            stack.get(i - 1).resume();
        }
    }

    private void show() {
        Activity activity = top();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        if (popup() != null) {
            System.out.println("-- popup");
            print(popup().getContentView(), "  ");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // Compared by identity, so only a toast object not yet seen is printed.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = idName(view);
        // Buttons, check boxes and edit fields are TextViews too; one is printed when it has an id
        // or some text, as "id: text" with newlines shown as " / ", the text of an EditText in
        // brackets so an empty field is visible.
        if (view instanceof TextView && (id != null || ((TextView) view).length() > 0)) {
            String text = ((TextView) view).getText().toString().replace("\n", " / ");
            boolean checked = view instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) view).isChecked();
            System.out.println(indent + id + (view instanceof EditText ? ": [" + text + "]" : ": " + text) + (checked ? " (checked)" : ""));
        } else if (view instanceof WebView) {
            System.out.println(indent + id + ": " + ((WebView) view).getUrl());
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            // Every adapter item is printed as "id[i]" followed by its texts, built through
            // getView, not only the rows on screen.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.print(indent + id + "[" + i + "]");
                printRow(list.getAdapter().getView(i, null, list));
                System.out.println();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    private void printRow(View view) {
        // Joins the texts of the visible TextViews in a row, each after one space, on the current
        // output line.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.print(" " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printRow(((ViewGroup) view).getChildAt(i));
        }
    }
}
