/*
 * Builds, in code, a white overlay with one centered sign-in button. A tap starts the sign-in flow
 * through LoginHelper, and when that flow reports success the registered OnCafeInfoListener is
 * called.
 */
package com.naver.plug.cafe.ui.profile;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.core.LoginManager2;

/**
 * The overlay for a member who is not signed in: a sign-in button, and onLogin once signed in.
 */
public class CafeInfoView extends LinearLayout {

    public interface OnCafeInfoListener {
        void onLogin();
    }

    private OnCafeInfoListener listener;

    public CafeInfoView(final Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Because the overlay is clickable, it consumes taps, so the screen beneath cannot be used
        // while it is shown.
        setClickable(true);
        Button login = new Button(context);
        login.setText(R.string.cafe_info_login);
        login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                LoginHelper.getInstance().builder(context, new LoginManager2.LoginListener() {
                    @Override
                    public void onLoggedIn(boolean result) {
                        // A sign-in that reports false calls nothing; the field is read when the
                        // result arrives, so a listener set after the tap is still the one called.
                        if (result && listener != null) {
                            listener.onLogin();
                        }
                    }
                }).start();
            }
        });
        addView(login);
    }

    public void setOnCafeInfoListener(OnCafeInfoListener listener) {
        this.listener = listener;
    }
}
