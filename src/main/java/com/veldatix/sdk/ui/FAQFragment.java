/*
 * Displays a non-cancelable dialog that lists FAQ entries in a RecyclerView and opens a tapped
 * entry's link in a web view page. Once the views are bound, loadFaqs puts an OperateCallback on
 * the shared FeedbackManager and starts a thread running FaqLoadTask. A successful result replaces
 * the contents of faqItems, the list the adapter reads, and a failure shows a toast with the
 * message. The treaty button is shown only for the "ja" session language, and the back view and
 * back key both dismiss.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veldatix.sdk.R;
import com.veldatix.sdk.adapter.FaqAdapter;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.config.FaqItem;
import com.veldatix.sdk.config.FaqLoadTask;
import com.veldatix.sdk.config.FeedbackManager;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.view.OnChildActionListener;

import java.util.ArrayList;
import java.util.List;

public class FAQFragment extends BaseDialogFragment
	implements View.OnClickListener, OnChildActionListener {
	/**
	 * Used both to find a previous instance and to tag the new one in showFaq, so a second call
	 * replaces the dialog instead of stacking another.
	 */
	public static String TAG = "FAQFragment";

	private RecyclerView faqList;
	private TextView titleView;
	private View backView;
	private Button treatyButton;

	FaqAdapter adapter;
	/**
	 * Backing list shared with the adapter; updateItems changes it in place rather than swapping
	 * in a new list.
	 */
	ArrayList<FaqItem>faqItems = new ArrayList<>();

	public FAQFragment() {
		// Required empty public constructor
	}

	private static FAQFragment newInstance() {
		FAQFragment fragment = new FAQFragment();
		return fragment;
	}

	/**
	 * One transaction removes any dialog tagged TAG, joins the back stack and shows a fresh
	 * instance; the caller's dialog, if non-null, is dismissed first so only the FAQ stays on
	 * screen.
	 */
	public static void showFaq(Activity activity, DialogFragment fragment) {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		Fragment f = activity.getFragmentManager().findFragmentByTag(TAG);
		if (f != null) {
			ft.remove(f);
		}
		ft.addToBackStack(null);
		FAQFragment newFragment = FAQFragment.newInstance();
		// Not cancelable, so the back key is handled only by the key listener set in
		// onViewCreated.
		newFragment.setCancelable(false);
		if (null != fragment) {
			fragment.dismiss();
		}
		newFragment.show(ft, TAG);
	}

	@Override
	public void onClick(View v) {
		if (v == backView) {
			dismiss();
		} else if (v == treatyButton) {
			// show treaty contents
			TreatyMainFragment.show(getActivity());
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View root = inflater.inflate(R.layout.com_veldatix_sdk_faq, container, false);
		backView = root.findViewById(R.id.view_back);
		titleView = (TextView) root.findViewById(R.id.tv_title);
		treatyButton = (Button) root.findViewById(R.id.btn_treaty);
		faqList = (RecyclerView) root.findViewById(R.id.rv_faq);
        return root;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		titleView.setText(R.string.com_veldatix_sdk_title_faq);

		treatyButton.setOnClickListener(this);
		backView.setOnClickListener(this);

		// the treaty button is only shown for Japanese
		String language = SdkSession.SingletonHolder.INSTANCE.language;
		// TextUtils.equals treats a null language as unequal to "ja", so the button is also hidden
		// when no language is set.
		if (!TextUtils.equals(language, "ja")) {
			treatyButton.setVisibility(View.GONE);
		}

		faqList.setLayoutManager(new LinearLayoutManager(this.getActivity()));
		faqList.addItemDecoration(new SpaceItemDecoration());
		faqList.setItemAnimator(new DefaultItemAnimator());

		// The adapter starts over the empty faqItems list; rows appear once the load result
		// arrives.
		adapter = new FaqAdapter(getActivity(), faqItems);
		adapter.listener = this;
		faqList.setAdapter(adapter);

		// Must run after the adapter is assigned, because updateItems calls
		// adapter.notifyDataSetChanged.
		loadFaqs();

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the down event of the back key dismisses and is consumed; the up event and
				// all other keys fall through.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					dismiss();
					return true;
				}
				return false;
			}
		});
	}

	private void updateItems(List<FaqItem> faqs) {
		// A null result leaves the rows already shown.
		if (faqs == null) {
			return;
		}
		faqItems.clear();
		faqItems.addAll(faqs);
		adapter.items = faqItems;
		adapter.notifyDataSetChanged();
	}

	private void loadFaqs() {
		// receive the faq list loaded by the feedback manager
		final FeedbackManager feedbackManager = FeedbackManager.InstanceHolder.instance;
		// Registered on the singleton before the thread starts, so it is in place before loading
		// begins.
		feedbackManager.faqCallback = new OperateCallback() {
			private void applyItems(final List<FaqItem> faqItems) {
				updateItems(faqItems);
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(Object result) {
				// The cast only checks for a List; element types are not checked until rows are
				// read as FaqItem.
				updateItems((List<FaqItem>) result);
			}

			@Override
			public void onFailure(String message) {
				showToast(message);
			}
		};

		// load the faq list on a background thread
		Thread thread = new Thread(new FaqLoadTask(feedbackManager));
		thread.start();
	}

	@Override
	public final void onChildAction(int viewId, View view, int position) {
		// A tagged view supplies its FaqItem directly; otherwise position indexes faqItems and
		// must be within its size.
		FaqItem item;
		if (view.getTag() == null) {
			item = faqItems.get(position);
		} else {
			item = (FaqItem)view.getTag();
		}

		// show a web view page with the title and the item's link
		String href = item.link;
		// The web page reuses the dialog's current title text, the FAQ title set in onViewCreated.
		String title = titleView.getText().toString();

		DisplayWebViewFragment.showDisplayWebView(getActivity(), title, href);
	}
}
