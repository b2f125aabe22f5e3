/*
 * Shows a dialog for composing a feedback issue from a title, a content text, a type picked in a
 * spinner and up to three gallery images. An image slot in the adapter starts PictureSelector with
 * the slot index packed into the request code; onActivityResult unpacks it and writes the chosen
 * media into selectedMedia from that slot onward, and the adapter is refreshed from the same list.
 * On confirm, the inputs are checked, an Issue is built with the image paths and a SubmitIssueTask
 * thread is started; its result arrives through the callback set on the FeedbackManager singleton.
 * Cancel, the back view, the back key and a successful submit all return to
 * CustomerServiceMainFragment.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldatix.sdk.adapter.ImagesAdapter;
import com.veldatix.sdk.config.FeedbackManager;
import com.veldatix.sdk.config.Issue;
import com.veldatix.sdk.config.SubmitIssueTask;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.utils.ResourceUtils;
import com.veldatix.sdk.view.OnChildActionListener;

import java.util.ArrayList;
import java.util.List;

public class NewIssuesFragment extends BaseDialogFragment implements View.OnClickListener{

	public static String TAG = "NewIssuesFragment";
	/**
	 * Only the bits kept by the 0xff0000 mask identify the request; the low bits carry the image
	 * slot offset added by openGallery.
	 */
	public static final int PICTURE_REQUEST_CODE = 0x2c0000;
	/**
	 * Holds the chosen images in slot order; the adapter is given this same list, and it is what
	 * submit turns into paths.
	 */
	private List<LocalMedia> selectedMedia = new ArrayList<>();
	private String[] typeIds;
	private int issueType;
	private View backView;
	private Button confirmButton,cancelButton;
	private View contentView;
	private TextView titleView;
	private EditText titleInput,contentInput;
	private Spinner typeSpinner;
	private RecyclerView imagesView;
	private ProgressBar progressBar;
	ImagesAdapter adapter;
	
	
	private static NewIssuesFragment newInstance(){
		NewIssuesFragment f = new NewIssuesFragment();
		return f;
	}

	/**
	 * Writes picker results starting at offset, replacing existing slots and appending past the
	 * end. With [a,b,c] and offset 1, picking [x,y] gives [a,x,y]; with [a] and offset 1, x and y
	 * are both appended, which also gives [a,x,y].
	 */
	private void addMediaResult(Intent data, int offset){
		List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
		for (int i=0; i<mediaList.size(); i++){
			LocalMedia m = mediaList.get(i);
			int index = offset + i;
			if (index >= selectedMedia.size())
				selectedMedia.add(m);
			else
				selectedMedia.set(index, m);
		}
		// The adapter is refreshed in full after every change, since replacements and appends can
		// touch several slots.
		adapter.setMedia(selectedMedia);
		adapter.notifyDataSetChanged();
	}


	/**
	 * Uses the activity's fragment manager, so it works with no parent dialog; a null parent is
	 * simply not dismissed.
	 */
	public static void open(Activity activity,DialogFragment parent) {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		Fragment prev = activity.getFragmentManager().findFragmentByTag(TAG);
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		NewIssuesFragment f = NewIssuesFragment.newInstance();
		f.setCancelable(false);
		if (parent != null)
			parent.dismiss();
		f.show(ft, TAG);
	}
	/**
	 * Caps the selection so the slots from offset to the end fit three images: offset 0 allows 3
	 * and offset 2 allows 1. The slot offset is OR-ed into the request code, so offset 1 gives
	 * PICTURE_REQUEST_CODE | 1.
	 */
	private void openGallery(int offset){
		PictureSelector.create(this)
				.openGallery(PictureMimeType.ofImage())
				.maxSelectNum(3 - offset)
				.imageSpanCount(4)
				.selectionMode(PictureConfig.MULTIPLE)
				.minimumCompressSize(100).forResult(PICTURE_REQUEST_CODE | offset);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == Activity.RESULT_OK){
			// Splits the code built in openGallery. For example, 0x2c0001 gives offset 1 and kind
			// 0x2c0000. Non-OK results, such as a cancelled gallery, leave the list unchanged.
			int offset = requestCode & 0xf;
			int what = requestCode & 0xff0000;
			switch (what){
				case PICTURE_REQUEST_CODE:
					addMediaResult(data, offset);
					break;
			}
		}
	}

	/**
	 * Later images shift down by one slot, and the adapter is rebuilt from the same list.
	 */
	private void removeMedia(int index){
		selectedMedia.remove(index);
		adapter.setMedia(selectedMedia);
		adapter.notifyDataSetChanged();
	}

	private void doNothing(){
	}

	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	private void showContent() {
		contentView.setVisibility(View.VISIBLE);
	}

	private void hideContent() {
		contentView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == backView || v == cancelButton){
			CustomerServiceMainFragment.launch(getActivity(),this);
		}else if (v == confirmButton){
			// Inputs are trimmed, so a title or content made only of spaces counts as empty and is
			// rejected.
			String title  = titleInput.getText().toString().trim();
			String content = contentInput.getText().toString().trim();
			int selectIndex = typeSpinner.getSelectedItemPosition();
			if (TextUtils.isEmpty(title)){
				showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_title_null"));
				return;
			}
			if (TextUtils.isEmpty(content)){
				showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_content_null"));
				return;
			}
			Issue issue = new Issue();
			issue.content = content;
			issue.title = title;
			// The spinner position itself is stored as the type, so the spinner order decides the
			// value sent.
			issue.questionType = selectIndex;
			int len = selectedMedia.size();
			// Image paths are collected in slot order.
			List<String> list = new ArrayList<String>();
			for (int i = 0;i<len;i++){
				LocalMedia m = selectedMedia.get(i);
				list.add(m.getPath());
			}
			issue.images = list;
			// The form is hidden while the submit is pending; only the failure callback shows it
			// again.
			progressBar.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			FeedbackManager feedbackManager = FeedbackManager.InstanceHolder.instance;
			// submitIssueCallback is one field on the singleton. Each submit replaces the previous
			// listener.
			feedbackManager.submitIssueCallback = new OperateCallback() {
				private void finishSubmit() {
					showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_submit_success"));
					CustomerServiceMainFragment.launch(getActivity(),NewIssuesFragment.this);
				}

				// On success the dialog does not restore its form; it toasts and leaves for the
				// customer service main screen.
				@Override
				public void onSuccess(Object arg) {
					showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_submit_success"));
					CustomerServiceMainFragment.launch(getActivity(),NewIssuesFragment.this);
				}

				@Override
				public void onFailure(String message) {
					hideProgress();
					showContent();
					showToast(message);

				}
			};
			// The issue is submitted on a worker thread and reports through submitIssueCallback
			new Thread(new SubmitIssueTask(feedbackManager, issue)).start();

		}

	}

    @Override
    public void onStart() {
        super.onStart();
        // Applies the no-title style and makes the dialog non-cancelable on each start, matching
        // what open sets.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
		setCancelable(false);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(
				ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_new_issues"),
				container,
				false);
		backView = v.findViewById(ResourceUtils.getId(getActivity(), "view_back"));
		titleView = (TextView) v.findViewById(ResourceUtils.getId(getActivity(), "tv_title"));
		titleInput = (EditText)v.findViewById(ResourceUtils.getId(getActivity(), "et_title"));
		typeSpinner = (Spinner)v.findViewById(ResourceUtils.getId(getActivity(), "spinner_type"));
		contentInput = (EditText)v.findViewById(ResourceUtils.getId(getActivity(), "et_content_issues"));
		imagesView = (RecyclerView)v.findViewById(ResourceUtils.getId(getActivity(), "rv_issues_image"));
		confirmButton = (Button)v.findViewById(ResourceUtils.getId(getActivity(), "btn_confirm"));
		cancelButton =(Button)v.findViewById(ResourceUtils.getId(getActivity(), "btn_cancel"));
		progressBar  = (ProgressBar) v.findViewById(ResourceUtils.getId(getActivity(), "progressBar"));
		contentView = v.findViewById(ResourceUtils.getId(getActivity(), "content"));
		return v;
	}

	@Override
	public void onViewCreated(View v,@Nullable Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		// The same filter array is shared by the title and content inputs.
		InputFilter[] filters = {new EmojiInputFilter()};
		titleInput.setFilters(filters);
		contentInput.setFilters(filters);

		typeIds = ResourceUtils.getStringArray(getActivity(), "com_veldatix_sdk_issues_type_id");

		titleView.setText(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_title_customer_service"));
		backView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// The adapter receives the same list object that addMediaResult and removeMedia change,
		// and each change is followed by a refresh.
		adapter = new ImagesAdapter(getActivity(), selectedMedia);
		adapter.listener = new OnChildActionListener(){

			@Override
			public void onChildAction(int action, View actionView, int index){
				// Action 3 picks images from the gallery, action 1 removes the image
				if (action == 3){
					openGallery(index);
				}else if (action == 1){
					removeMedia(index);
				}
			}
		};

		imagesView.setNestedScrollingEnabled(false);
		// Three columns match the limit of three images set in openGallery.
		imagesView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		imagesView.setAdapter(adapter);

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN of the back key is consumed, leading to the customer
				// service main screen, the same target as cancel; every other key is left to the
				// dialog.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
						event.getAction() == KeyEvent.ACTION_DOWN) {
					CustomerServiceMainFragment.launch(getActivity(),NewIssuesFragment.this);
					return true;
				}
				return false;
			}
		});

	}

}
