/*
 * Builds, in code, a vertical white overlay holding an error message, a join button and a sign-out
 * button. setError shows the message of a PlugError, and bind makes a join button send a given
 * request. The request's success or failure and the sign-out tap all go to the CafeJoinListener.
 * setCafeJoinListener has to be called before either button is tapped, because both click paths
 * call the listener without a null check.
 */
package com.naver.plug.cafe.ui.profile;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

/**
 * The overlay for a member who must join (or accept the terms) first: the error, a join button
 * that sends the bound request, and sign-out.
 */
public class CafeJoinView extends LinearLayout {

    public interface CafeJoinListener {
        void onJoinFailed(PlugError plugError);

        void onLogoutRequested();

        void onJoined(Response response);
    }

    private final TextView message;
    private final Button join;
    private CafeJoinListener listener;

    public CafeJoinView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Because the overlay is clickable, it consumes taps meant for the screen beneath.
        setClickable(true);
        message = new TextView(context);
        addView(message);
        join = new Button(context);
        join.setText(R.string.cafe_join);
        addView(join);
        Button logout = new Button(context);
        logout.setText(R.string.logout_confirm_message);
        logout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the tap; the signing out itself is left to the listener.
                listener.onLogoutRequested();
            }
        });
        addView(logout);
    }

    public void setError(Context context, PlugError error) {
        // Only the error's errorMessage text is shown.
        message.setText(error.errorMessage);
    }

    public void bind(final Context context, CafeJoinView view, final Request<Response> request, boolean attached) {
        // The click listener goes on the join button of the view passed in, and each tap sends the
        // same request again, so repeated taps send repeated requests.
        view.join.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                request.execute(context, new RequestListener<Response>() {
                    @Override
                    public void onSuccess(@NonNull Response response) {
                        // The listener field is read when the response arrives, so it is whichever
                        // listener is set at that moment.
                        listener.onJoined(response);
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        listener.onJoinFailed(error);
                    }
                });
            }
        });
    }

    public void setCafeJoinListener(CafeJoinListener listener) {
        this.listener = listener;
    }
}
