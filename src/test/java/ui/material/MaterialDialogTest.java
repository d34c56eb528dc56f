/*
 * Each dialog is built on a bare Activity and configured before show(). The Dialog it shows is
 * then fetched with ShadowDialog.getLatestDialog and inspected through the IdRes view ids. The
 * checks cover the title and message text, and a button given empty text being hidden. They also
 * cover the default of being neither cancelable nor cancelable on an outside touch, a later
 * setTitle reaching the shown view, a second show() reusing the same Dialog, and a missing title
 * hiding its view.
 */
package ui.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The project's material dialog: what it shows or hides by the settings made before show(), and
 * what reaches it after.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialDialogTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh activity that has
     * gone through setup (create, start, resume).
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsTitleMessageAndOnlyTheButtonsThatHaveText() {
        List<String> clicks = new ArrayList<>();
        MaterialDialog callback = new MaterialDialog(activity);
        callback.setTitle("Resume test?");
        callback.setMessage("You left Mock 1 running");
        callback.setPositiveButton("Resume", v -> clicks.add("resume"));
        // The empty text should hide this button. Its listener records "never", so the single
        // recorded click below also shows it did not fire.
        callback.setNegativeButton("", v -> clicks.add("never"));
        callback.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Resume test?", ((TextView) dialog.findViewById(IdRes.title)).getText().toString());
        assertEquals("You left Mock 1 running", ((TextView) dialog.findViewById(IdRes.message)).getText().toString());
        TextView positive = dialog.findViewById(IdRes.btn_p);
        assertEquals(View.VISIBLE, positive.getVisibility());
        assertEquals("Resume", positive.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(IdRes.btn_n).getVisibility());
        positive.performClick();
        // Only "resume" is recorded, so the count is 1.
        assertEquals(1, clicks.size());
        assertFalse("not cancelable unless asked", shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        // Later title and message reach the shown views; a second show() re-shows the same dialog.
        callback.setTitle("Time is up");
        // No show() comes between setTitle and this read, so the TextView found in the already
        // shown dialog must itself have been updated.
        assertEquals("Time is up", ((TextView) dialog.findViewById(IdRes.title)).getText().toString());
        callback.dismiss();
        callback.show();
        // assertSame proves show() after dismiss() reused the same Dialog object rather than
        // building a new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());

        // setMessage returns the dialog, so show() can be chained. Because setTitle is never
        // called, the title view is expected to be GONE.
        new MaterialDialog(activity).setMessage("Untitled").show();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(IdRes.title).getVisibility());
    }
}
