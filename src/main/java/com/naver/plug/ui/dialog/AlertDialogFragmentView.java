/*
 * Builds a small message screen in code: a text plus an OK button, with a Cancel button too when
 * made by createConfirm. Either button first removes the screen from the plug-in's stack and then
 * tells the listener, if one is set, which button was pressed. The factories must set the message
 * and mode before show, since onCreateView reads these fields when the content is built.
 */
package com.naver.plug.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.naver.plug.ui.base.FragmentView;

/**
 * A message over the plug-in's screens: an alert with OK, or a confirm with OK and Cancel. It is
 * shown on the plug-in's stack, so back closes it.
 */
public class AlertDialogFragmentView extends FragmentView {
    private String message;
    /**
     * Set only by createConfirm; onCreateView adds the Cancel button only when it is true.
     */
    private boolean confirm;
    private OnConfirmListener listener;

    /** What a confirm answers: OK calls onConfirm, Cancel onCancel. */
    public abstract static class OnConfirmListener {
        /**
         * The dialog argument is null at every call here, as this screen is a view on the
         * plug-in's stack and not an Android dialog.
         */
        public abstract void onConfirm(DialogInterface dialog, int which);

        public void onCancel(DialogInterface dialog, int which) {
        }
    }

    public AlertDialogFragmentView(Context context) {
        super(context);
    }

    public static AlertDialogFragmentView create(Context context, String message) {
        AlertDialogFragmentView view = new AlertDialogFragmentView(context);
        view.message = message;
        return view;
    }

    public static AlertDialogFragmentView createConfirm(Context context, String message) {
        AlertDialogFragmentView view = create(context, message);
        view.confirm = true;
        return view;
    }

    public static AlertDialogFragmentView createAlert(Context context, String message) {
        return create(context, message);
    }

    public AlertDialogFragmentView setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Same as setOnConfirmListener; both return this for chaining.
     */
    public AlertDialogFragmentView setListener(OnConfirmListener listener) {
        return setOnConfirmListener(listener);
    }

    public void show() {
        // A fixed tag, so every alert shown this way goes on the stack under the same name.
        show("plug.sdk.alert");
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        TextView text = new TextView(getContext());
        text.setId(android.R.id.message);
        text.setText(message);
        box.addView(text);
        // OK gets android.R.id.button1 and Cancel gets button2, the platform's ids for the
        // positive and negative buttons.
        box.addView(button(android.R.id.button1, android.R.string.ok, true));
        if (confirm) {
            box.addView(button(android.R.id.button2, android.R.string.cancel, false));
        }
        return box;
    }

    private Button button(int id, int text, final boolean ok) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is removed before the listener runs, so anything the listener shows
                // is added after this screen is gone.
                dismiss();
                // Example: with no listener, either button only closes the screen. With a
                // listener, OK calls onConfirm with BUTTON_POSITIVE and Cancel calls onCancel with
                // BUTTON_NEGATIVE, which does nothing unless it is overridden.
                if (listener != null && ok) {
                    listener.onConfirm(null, DialogInterface.BUTTON_POSITIVE);
                } else if (listener != null) {
                    listener.onCancel(null, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        return button;
    }
}
