/*
 * Edits the member's nickname. The field starts with the given name, Save sends the trimmed text
 * to the nickname endpoint for the current mode, and Cancel closes. A successful request closes
 * the screen and reports true to the listener. A failed one only shows the error message as a
 * toast, leaving the screen open for another try.
 */
package com.naver.plug.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestBuilder;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.request.MootApiRequests;
import com.naver.plug.ui.base.FragmentView;

/**
 * Changes the member's nickname: the community server refuses an empty or taken one, and the
 * dialog stays open with its message.
 */
public class ProfileModifyDialogFragmentView extends FragmentView {

    /**
     * Called when the screen closes: with true after a successful save, and with false on cancel.
     */
    public interface OnModifyListener {
        void onModifyResult(boolean modified);
    }

    private String nickname;
    private OnModifyListener listener;

    public ProfileModifyDialogFragmentView(Context context) {
        super(context);
    }

    public static ProfileModifyDialogFragmentView newInstance(Context context, Responses.MemberProfile profile, OnModifyListener listener) {
        // A null profile gives an empty nickname; the image URL is passed on, but the other
        // newInstance does not keep it.
        return newInstance(context, profile == null ? "" : profile.nickname, profile == null ? null : profile.profileImage, listener);
    }

    public static ProfileModifyDialogFragmentView newInstance(Context context, String userName, String imageUrl, OnModifyListener listener) {
        ProfileModifyDialogFragmentView view = new ProfileModifyDialogFragmentView(context);
        view.nickname = userName;
        view.listener = listener;
        return view;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_profile_modify, container, false);
        final EditText edit = view.findViewById(R.id.nickname_edit);
        edit.setText(nickname);
        view.findViewById(R.id.nickname_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so leading and trailing spaces are not sent; an empty result still goes
                // to the server.
                save(edit.getText().toString().trim());
            }
        });
        view.findViewById(R.id.nickname_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });
        return view;
    }

    void save(String newNickname) {
        // Cafe mode uses the cafe's nickname path under the cafe id; otherwise the lounge path
        // under the community id is used.
        String path = GlinkSdk.isCafeMode() ? "/cafe/" + GlinkSdk.getCafeId() + "/nickname"
                : MootApiRequests.PREFIX + "/lounges/" + GlinkSdk.getCommunityId() + "/nickname";
        new RequestBuilder<Response>().method(1).path(path).parameter("nickname", newNickname)
                .responseClass(Response.class).toRequest().execute(getContext(), new RequestListener<Response>() {
                    @Override
                    public void onSuccess(@NonNull Response response) {
                        close(true);
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        // The screen stays open, so the user can edit the name and save again.
                        showToast(error.errorMessage);
                    }
                });
    }

    /**
     * The listener is called after dismiss and without a null check, so newInstance must be given
     * one.
     */
    private void close(boolean modified) {
        dismiss();
        listener.onModifyResult(modified);
    }
}
