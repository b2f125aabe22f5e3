/*
 * Base class for the UI tests: it holds the game's activity, finds the SDK dialog that is
 * currently showing, reaches that dialog's views by resource name, and taps or types into them.
 * Subclasses assign activity after building MainActivity, and tap settles the game host after each
 * click so the next screen is up.
 */
package com.veldatix.sdk.ui;

import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.veldatix.sdk.utils.ResourceUtils;

import mygame.GameHost;
import mygame.MainActivity;

/**
 * The game's activity and the SDK's screens over it, acted on as a user would.
 */
abstract class GameScreens {
    MainActivity activity;

    /** The shown screen. */
    DialogFragment shown() {
        // Returns the first fragment that is a DialogFragment, is added, is not being removed and
        // has a showing dialog; returns null when there is none.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded() && !fragment.isRemoving()
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    <T extends View> T view(String id) {
        return shown().getView().findViewById(ResourceUtils.getViewId(activity, id));
    }

    void tap(String id) {
        view(id).performClick();
        GameHost.settle();
    }

    void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    void signInWithEmail(String email, String password) {
        tap("view_sign_in_email");
        type("et_email", email);
        type("et_password", password);
        tap("btn_sign_in");
    }
}
