/*
 * Lets the user write a follow-up reply to an existing issue, attach up to three images picked
 * through PictureSelector, and submit it in the background. show builds the dialog with the issue
 * in its arguments. onViewCreated fills the issue type and attachment labels and wires the image
 * grid, whose adapter actions open the gallery or remove an image. Gallery results come back
 * through onActivityResult, which merges them into selectedMedia by slot position. Submitting
 * registers a callback on the shared FeedbackManager before starting ReplyUploadTask on a new
 * thread; success, cancel, the back view and the back key all go to
 * CustomerServiceReplyFragment.launch with this fragment and the issue.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldatix.sdk.R;
import com.veldatix.sdk.adapter.ImagesAdapter;
import com.veldatix.sdk.config.FeedbackManager;
import com.veldatix.sdk.config.Issue;
import com.veldatix.sdk.config.Reply;
import com.veldatix.sdk.config.ReplyUploadTask;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.utils.ResourceUtils;
import com.veldatix.sdk.view.OnChildActionListener;

import java.util.ArrayList;
import java.util.List;

public class NewReplyFragment extends BaseDialogFragment implements View.OnClickListener {

    public static String TAG = "NewReplyFragment";
    /**
     * Base of the gallery request code; its low bits are left free for the slot index that
     * openGallery ORs in, and onActivityResult masks the two parts apart again.
     */
    public static final int IMAGE_REQUEST_BASE = 0x3c0000;

    private View backView;
    private TextView titleView;
    private TextView  issueTypeView;
    private TextView orderIdView;
    private EditText contentInput;
    private RecyclerView imageRecycler;
    private Button confirmButton;
    private Button cancelButton;
    private ProgressBar progressBar;
    private View contentLayout;

    private Issue issue;
    private String[] issueTypeIds;

    /**
     * Images picked so far, in grid order; the same list instance is handed to the adapter, and
     * the slot index the adapter reports is an index into it.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    ImagesAdapter imageAdapter;

    private Issue getIssue() {
        return issue;
    }

    /**
     * Opens a multi-select image picker that fills slots from startIndex on, so it allows 3 -
     * startIndex picks: from slot 0 up to three images, from slot 2 just one. Images are
     * compressed, and the start index travels in the request code, e.g. slot 1 gives 0x3c0000 | 1
     * = 0x3c0001.
     */
    private void openGallery(int startIndex) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(3 - startIndex)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .minimumCompressSize(100)
                .compress(true)
                .forResult(IMAGE_REQUEST_BASE | startIndex);
    }

    /**
     * Any dialog already shown under TAG is removed in the same transaction, which is added to the
     * back stack. The new dialog is not cancelable, so the back key does not close it by itself
     * and the key listener set in onViewCreated handles it. existedFragment, if given, is
     * dismissed before the new one is shown.
     */
    public static void show(Activity activity, DialogFragment existedFragment, Issue issue) {
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        Fragment oldFragment = activity.getFragmentManager().findFragmentByTag(TAG);
        if (oldFragment != null) {
            fragmentTransaction.remove(oldFragment);
        }
        fragmentTransaction.addToBackStack(null);

        NewReplyFragment fragment = newInstance(issue);
        fragment.setCancelable(false);

        if (existedFragment != null) {
            existedFragment.dismiss();
        }
        fragment.show(fragmentTransaction, TAG);
    }

    /**
     * @param selectStartIndex select media start index
     */
    private void addSelectedMedia(Intent data, int selectStartIndex) {
        List<LocalMedia> selectedMedias = PictureSelector.obtainMultipleResult(data);
        for (int i = 0; i < selectedMedias.size(); i++) {
            LocalMedia media = selectedMedias.get(i);

            int index = selectStartIndex + i;
            if (index >= selectedMedia.size()) {
                selectedMedia.add(media);
            } else {
                selectedMedia.set(index, media);
            }
        }
        imageAdapter.setMedia(selectedMedia);

        // update UI
        imageAdapter.notifyDataSetChanged();
    }

    private void setIssue(Issue issue) {
        this.issue = issue;
    }

    /**
     * The issue is set both on the field and as a Serializable argument; onCreate reads it back
     * from the arguments, so an instance the system recreates from its saved arguments still has
     * the issue.
     */
    private static NewReplyFragment newInstance(Issue issue) {
        NewReplyFragment fragment = new NewReplyFragment();
        fragment.setIssue(issue);
        Bundle args = new Bundle();
        args.putSerializable("issue", issue);
        fragment.setArguments(args);
        return fragment;
    }

    private static void doNothing() {

    }

    /**
     * Removes the image at the adapter's slot index and redraws the grid; later images move up one
     * slot.
     */
    private void removeMedia(int index) {
        selectedMedia.remove(index);
        imageAdapter.setMedia(selectedMedia);
        imageAdapter.notifyDataSetChanged();
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void hideContent() {
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves selectedMedia unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // the low bits of the request code carry the start index of the selection
            int startIndex = requestCode & 0xf;
            // The high byte identifies the request: 0x3c0001 & 0xff0000 is 0x3c0000, matching
            // IMAGE_REQUEST_BASE, and 0x3c0001 & 0xf gives slot 1.
            switch (requestCode & 0xff0000) {
                case IMAGE_REQUEST_BASE:
                    List<LocalMedia> selectedMedias = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectedMedias.size(); i++) {
                        LocalMedia media = selectedMedias.get(i);

                        // Picked images overwrite slots from startIndex on and are appended once
                        // past the end: with two images held, picking two from slot 1 replaces
                        // slot 1 and appends a third.
                        int index = startIndex + i;
                        if (index >= selectedMedia.size()) {
                            selectedMedia.add(media);
                        } else {
                            selectedMedia.set(index, media);
                        }
                    }
                    imageAdapter.setMedia(selectedMedia);

                    // update UI
                    imageAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancelling or going back drops the draft and hands this fragment and the issue to
        // CustomerServiceReplyFragment.launch.
        if (v == backView || v == cancelButton) {
            CustomerServiceReplyFragment.launch(getActivity(), this, issue);

        } else if (v == confirmButton) {
            String content = contentInput.getText().toString();
            // An empty reply is refused with a toast; text made only of spaces still passes this
            // check.
            if (TextUtils.isEmpty(content)) {
                showToast(ResourceUtils.getString(getActivity(), R.string.com_veldatix_sdk_toast_content_null));
                return;
            }

            Reply reply = new Reply();
            reply.content = content;
            // The reply carries the local file paths of the picked images, in slot order.
            int count = selectedMedia.size();
            List<String> images = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                images.add(selectedMedia.get(i).getPath());
            }
            reply.images = images;

            String documentId = issue.id;

            // The form is hidden while uploading so it cannot be submitted twice; onFailure brings
            // it back.
            showProgress();
            hideContent();

            FeedbackManager manager = FeedbackManager.InstanceHolder.instance;
            // Stored on the shared FeedbackManager singleton before the upload thread starts,
            // replacing whatever reply callback was set there before.
            manager.submitReplyCallback = new OperateCallback() {
                private void backToReplies() {
                    CustomerServiceReplyFragment.launch(getActivity(), NewReplyFragment.this, issue);
                }

                @Override
                public void onFailure(String message) {
                    // On failure the message is toasted and the form returns with the draft text
                    // and images kept, so the user can retry.
                    showToast(message);
                    showContent();
                    hideProgress();
                }

                @Override
                public void onSuccess(Object obj) {
                    CustomerServiceReplyFragment.launch(getActivity(), NewReplyFragment.this, issue);
                }
            };

            // The upload runs on a plain new thread, with the issue id as document id and the
            // reply built above.
            new Thread(new ReplyUploadTask(manager, documentId, reply)).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reloads the issue from the arguments, which also covers instances recreated without
        // going through newInstance.
        issue = (Issue) getArguments().getSerializable("issue");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.com_veldatix_sdk_new_reply, container, false);
        backView = view.findViewById(R.id.view_back);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        issueTypeView = (TextView) view.findViewById(R.id.tv_issues_type);
        orderIdView = (TextView) view.findViewById(R.id.tv_issues_order_id);
        contentInput = (EditText) view.findViewById(R.id.et_content_reply);
        imageRecycler = (RecyclerView) view.findViewById(R.id.rv_issues_image);
        confirmButton= (Button) view.findViewById(R.id.btn_confirm);
        cancelButton= (Button) view.findViewById(R.id.btn_cancel);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        contentLayout = view.findViewById(R.id.content);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        InputFilter[] inputFilters = {new EmojiInputFilter()};
        // setFilters replaces any filters the input had from its layout with this single one.
        contentInput.setFilters(inputFilters);

        String[] issueTypes = getActivity().getResources().getStringArray(R.array.com_veldatix_sdk_issues_type);
        // questionType is used directly as an array index. It must lie within
        // com_veldatix_sdk_issues_type or this line throws.
        int index = issue.questionType;
        issueTypeView.setText(issueTypes[index]);
        // The issue's attachment field is what the order ID label shows.
        orderIdView.setText(issue.attachment);
        issueTypeIds = getActivity().getResources().getStringArray(R.array.com_veldatix_sdk_issues_type_id);

        titleView.setText(R.string.com_veldatix_sdk_title_customer_service);

        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        imageAdapter = new ImagesAdapter(getActivity(), selectedMedia);
        imageAdapter.listener = new OnChildActionListener() {
            @Override
            public void onChildAction(int action, View child, int index) {
                switch (action) {
                    // select images
                    case 3:
                        openGallery(index);
                        break;
                    // delete image
                    case 1:
                        removeMedia(index);
                        break;
                }
            }
        };
        imageRecycler.setNestedScrollingEnabled(false);
        // Three columns, matching the three-image limit in openGallery.
        imageRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        imageRecycler.setAdapter(imageAdapter);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is acted on, so one press launches once rather than again on
                // key up; returning true consumes the event.
                boolean keyDown = event.getAction() == KeyEvent.ACTION_DOWN;
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && keyDown) {
                    CustomerServiceReplyFragment.launch(getActivity(), NewReplyFragment.this, issue);
                    return true;
                }
                return false;
            }
        });
    }

}
