/*
 * Hosts the write screen and picks its presenter by mode: ArticleWriter in cafe mode,
 * ArticleWriteHelper otherwise. Both presenters read the WritingArticle handed to newInstance. The
 * presenter drives the screen through the public setters and showAttachments, and asks
 * isReadyToSend before it sends. Media picking runs through the bus: pickMedia either opens the
 * picker or asks for the storage permission. The answers come back as a PermissionResultEvent and
 * an ActivityResultEvent, matched by the two request codes below, before the chosen file goes to
 * the presenter's addAttachment.
 */
package com.naver.plug.ui.article.write;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.parent.plugfragment.activityresult.event.ActivityResultEvent;
import com.naver.plug.cafe.ui.parent.plugfragment.activityresult.event.PermissionResultEvent;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.write.ImageResizeTask;
import com.naver.plug.cafe.ui.write.PermissionUtils2;
import com.naver.plug.cafe.ui.write.model.Attachment;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.cafe.ui.write.model.WritingArticle;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.core.LoginManager2;
import com.naver.plug.ui.article.write.callbacks.ArticleWriteHelper;
import com.naver.plug.ui.article.write.listeners.ArticleWriter;
import com.naver.plug.ui.base.FragmentView;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Writing an article or a reply: a board, a title, a text and the photos and videos picked from
 * the device (after the storage permission).
 */
public class WriteFragmentView extends FragmentView {
    /**
     * These request codes tie bus events back to this screen; events with any other code are
     * ignored.
     */
    static final int PICK_MEDIA = 701;
    static final int STORAGE_PERMISSION = 702;
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    WritingArticle article;
    private WritePresenter presenter;

    public WriteFragmentView(Context context) {
        super(context);
    }

    public static WriteFragmentView newInstance(Context context, WritingArticle article, boolean requestShareInstagram, boolean isReply) {
        WriteFragmentView view = new WriteFragmentView(context);
        Bundle args = new Bundle();
        args.putBoolean("com.naver.glink.SHARE_INSTAGRAM", requestShareInstagram);
        args.putBoolean("com.naver.glink.IS_REPLY", isReply);
        view.setArguments(args);
        // The article is kept in a field, not in the Bundle, and the presenters read it through
        // getArticle in their constructors.
        view.article = article;
        return view;
    }

    public WritingArticle getArticle() {
        return article;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_write, container, false);
    }

    @Override
    protected void onViewCreated() {
        presenter = GlinkSdk.isCafeMode() ? ArticleWriter.create(this) : ArticleWriteHelper.create(this);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TabNavigator.popLast();
            }
        });
        findViewById(R.id.write_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submit();
            }
        });
        // Registered before init so that permission and picker results reach the subscribers
        // below; onDestroy unregisters.
        BusHelper.register(this);
        presenter.init();
    }

    @Override
    public void onDestroy() {
        BusHelper.unregister(this);
        // Clears ImageResizeTask's temporary images once the screen is gone.
        ImageResizeTask.clearTemporaryImages(getContext());
    }

    public String getTitleText() {
        // The text is trimmed, so a title of only spaces counts as empty in isReadyToSend.
        return ((EditText) findViewById(R.id.write_title)).getText().toString().trim();
    }

    public String getBodyText() {
        return ((EditText) findViewById(R.id.write_body)).getText().toString().trim();
    }

    /**
     * Whether the article can be sent: an empty title or text is refused with a message, and a
     * member not signed in signs in first; then retry runs.
     */
    public boolean isReadyToSend(Runnable retry) {
        if (getTitleText().isEmpty() || getBodyText().isEmpty()) {
            showToast(R.string.write_empty_message);
            return false;
        }
        if (!GlinkSdk.isLoggedIn()) {
            // retry runs after login. ArticleWriter passes one that calls submit again;
            // ArticleWriteHelper passes one that calls submit through onLoginStateChanged.
            LoginManager2.loginThen(getContext(), "write", retry);
            return false;
        }
        return true;
    }

    /** Fills the screen with the article being changed. */
    public void setContent(String title, String body) {
        ((EditText) findViewById(R.id.write_title)).setText(title);
        ((EditText) findViewById(R.id.write_body)).setText(body);
    }

    public void setBoardName(String name) {
        ((TextView) findViewById(R.id.write_board)).setText(name);
    }

    /** Lists the attachments by file name; a tap on one (its tag) goes to remove. */
    public void showAttachments(List<? extends Attachment> attachments, OnClickListener remove) {
        LinearLayout list = findViewById(R.id.write_attachments);
        list.removeAllViews();
        for (Attachment attachment : attachments) {
            // Any attachment that is not a VideoAttachment is taken to be an ImageAttachment.
            Uri uri = attachment instanceof VideoAttachment ? ((VideoAttachment) attachment).videoUri
                    : ((ImageAttachment) attachment).getViewerImageUri();
            TextView row = new TextView(getContext());
            row.setPadding(8, 8, 8, 8);
            row.setText(getContext().getString(R.string.write_remove_attachment, uri.getLastPathSegment()));
            // The tag carries the attachment, so the shared remove listener can find the tapped
            // one with v.getTag().
            row.setTag(attachment);
            row.setOnClickListener(remove);
            list.addView(row);
        }
    }

    /** Opens the device's picker of photos and videos, once the storage permission is there. */
    public void pickMedia() {
        if (PermissionUtils2.isGranted(getContext(), STORAGE)) {
            openPicker();
        } else {
            // The grant or refusal comes back as a PermissionResultEvent with STORAGE_PERMISSION.
            PermissionUtils2.requestPermissions(getContext(), STORAGE_PERMISSION, STORAGE);
        }
    }

    private void openPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        // The picker is started from the fragment tagged plug.sdk.lifecycle, so getContext must be
        // an Activity holding that fragment. The result is matched by PICK_MEDIA in
        // onActivityResult.
        Fragment lifecycle = ((Activity) getContext()).getFragmentManager().findFragmentByTag("plug.sdk.lifecycle");
        lifecycle.startActivityForResult(intent, PICK_MEDIA);
    }

    @Subscribe
    public void onPermissionResult(PermissionResultEvent event) {
        if (event.requestCode != STORAGE_PERMISSION) {
            return;
        }
        if (PermissionUtils2.isAllGranted(event.grantResults)) {
            openPicker();
        } else {
            // A refusal is answered with a request that shows the storage explanation, under the
            // same request code.
            PermissionUtils2.requestPermissionWithRationale(getContext(), STORAGE,
                    getString(R.string.write_storage_permission), STORAGE_PERMISSION);
        }
    }

    @Subscribe
    public void onActivityResult(ActivityResultEvent event) {
        if (event.requestCode != PICK_MEDIA || event.resultCode != Activity.RESULT_OK || event.data == null
                || event.data.getData() == null) {
            return;
        }
        Uri uri = event.data.getData();
        // When the resolver has a MIME type, that type decides: video/mp4 means a video,
        // image/jpeg a photo.
        String type = getContext().getContentResolver().getType(uri);
        // Without a type, the lowercased path's extension decides. For example, /sdcard/Clip.MP4
        // becomes /sdcard/clip.mp4 and counts as a video, and a null path becomes the text null
        // and counts as a photo.
        String path = String.valueOf(uri.getPath()).toLowerCase();
        presenter.addAttachment(uri, type != null ? type.startsWith("video/")
                : path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".webm") || path.endsWith(".mkv"));
    }
}
