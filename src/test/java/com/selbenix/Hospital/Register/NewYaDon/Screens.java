package com.selbenix.Hospital.Register.NewYaDon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Drives the app's screens as a person would: starts, taps, types, and waits for the background
 * work the screens start.
 */
public final class Screens {
    private Screens() {
    }

    public static void idle() {
        // Runs the tasks the main looper has due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fetch sets its data in the background and calls back on the main looper when it has finished. */
    public static boolean fetched(AsyncTask<?, ?, ?> task) {
        // AsyncTask sets FINISHED only after onPostExecute has run on the main looper, so the
        // results are in place by then.
        return task.getStatus() == AsyncTask.Status.FINISHED;
    }

    /**
     * Runs the main looper until the condition holds (background tasks post their results to it).
     */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is wall time, since the background threads run on their own.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first lets a condition already met by posted work pass without sleeping.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The short sleep gives background threads time to post.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent());
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() runs the activity through create, start and resume. The idle then runs what
        // those steps posted.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /**
     * Makes the activity again from its saved state, as Android does after a rotation.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        Bundle state = new Bundle();
        // Going through instrumentation runs onSaveInstanceState as a rotation would. The same
        // intent is reused for the new instance.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        T again = (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
        idle();
        return again;
    }

    /** Whether the dialog shown before the latest is closed, as a loading cover is before its alert. */
    public static boolean coverClosed() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // This needs at least two shown dialogs, or the index is out of range.
        return !shown.get(shown.size() - 2).isShowing();
    }

    /**
     * Starts the activity that the given one started last, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // This consumes the started intent, so a second call on the same activity sees the
        // following one or fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        // The new activity gets the real intent, extras included.
        return start(expected, intent);
    }

    public static void tap(View view) {
        // performClick runs the listener at once; the idle lets what it posted run.
        view.performClick();
        idle();
    }

    /**
     * The row at the given position of a list, scrolled into view.
     */
    public static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A fixed phone-sized layout makes the RecyclerView bind rows. The position must be within
        // the item count, or no holder is found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Types into the latest input dialog and confirms it.
     */
    public static void type(String text) {
        AlertDialog dialog = (AlertDialog) dialog();
        ((EditText) dialog.findViewById(com.dradetor.mobile.utils.R.id.editTextDialogUserInput)).setText(text);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Picks a birthday in the latest birthday dialog: ROC year, month and day as shown.
     */
    public static void birthday(int rocYear, int month, int day) {
        // Each picker's value is one below what it shows: ROC 79, month 5, day 9 set 78, 4 and 8.
        Dialog picker = dialog();
        ((android.widget.NumberPicker) picker.findViewById(com.dradetor.mobile.utils.R.id.yearPicker)).setValue(rocYear - 1);
        ((android.widget.NumberPicker) picker.findViewById(com.dradetor.mobile.utils.R.id.monthPicker)).setValue(month - 1);
        ((android.widget.NumberPicker) picker.findViewById(com.dradetor.mobile.utils.R.id.dayPicker)).setValue(day - 1);
        tap(picker.findViewById(com.dradetor.mobile.utils.R.id.okIB));
    }

    public static void press(Dialog dialog, int button) {
        // Both the AppCompat and the platform dialog are handled, each through its own getButton.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        idle();
    }

    /**
     * Picks item number which of the latest list dialog.
     */
    public static void pick(int which) {
        AlertDialog dialog = (AlertDialog) dialog();
        // There is no row view; position and id are both which.
        dialog.getListView().performItemClick(null, which, which);
        idle();
    }
}
