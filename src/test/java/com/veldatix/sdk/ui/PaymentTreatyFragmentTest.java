/*
 * Shows the payment terms dialog over a plain Activity and checks both ways out. Agreeing runs the
 * callback once and removes the dialog. Disagreeing swaps to a second panel, and that panel's
 * confirm removes the dialog without the callback. show idles the main looper so the fragment is
 * added before it is looked up by TAG.
 */
package com.veldatix.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.veldatix.merge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The payment terms, shown over an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTreatyFragmentTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts callback runs: the lambda passed to show adds one on each run.
     */
    private int agreed;

    private DialogFragment show() {
        PaymentTreatyFragment.show(activity, () -> agreed++);
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(PaymentTreatyFragment.TAG);
    }

    private void tap(DialogFragment treaty, int id) {
        treaty.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeingCallsBackAndClosesAndTheDisagreedPanelsConfirmClosesWithoutIt() {
        DialogFragment treaty = show();
        assertEquals("Payment terms", ((TextView) treaty.getView().findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) treaty.getView().findViewById(R.id.tv_treaty)).getText().toString().contains("app store"));
        tap(treaty, R.id.btn_agreed);
        assertEquals(1, agreed);
        assertFalse(treaty.isAdded());

        // A fresh dialog is shown; the count must still be 1 after the disagree path.
        treaty = show();
        tap(treaty, R.id.btn_disagreed);
        assertEquals(View.VISIBLE, treaty.getView().findViewById(R.id.content_disagreed).getVisibility());
        // The main panel is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, treaty.getView().findViewById(R.id.content_main).getVisibility());
        tap(treaty, R.id.btn_confirm);
        assertFalse(treaty.isAdded());
        assertEquals(1, agreed);
    }
}
