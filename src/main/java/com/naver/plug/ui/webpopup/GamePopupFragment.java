/*
 * Shows one game popup from the list held by AppLogger as a full-screen translucent dialog, chosen
 * by the index that newInstance stores. bindImage shows the landscape or portrait image to match
 * the current orientation and runs again on each configuration change. Tapping the image runs the
 * popup's action through handleItemAction. The close button dismisses the dialog, the not-again
 * box is shown only when the popup allows it, and onStart sizes and dims the window.
 */
package com.naver.plug.ui.webpopup;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.SdkNavigator;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.util.AppLogger;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.cafe.util.LinkUtil;
import com.naver.plug.cafe.util.ScreenUtil;
import com.naver.plug.cafe.util.image.ImageLoader;

public class GamePopupFragment extends DialogFragment {

    /**
     * Both images come from one layout; bindImage shows the one for the current orientation and
     * hides the other.
     */
    ImageView portraitImage;
    ImageView landscapeImage;

    public static GamePopupFragment newInstance(int index) {
        GamePopupFragment fragment = new GamePopupFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    static void onCloseClick(GamePopupFragment fragment, View view) {
        // Closes the popup only; the game's activity stays.
        fragment.dismiss();
    }

    private void bindImage() {
        int orientation = getResources().getConfiguration().orientation;
        // The index must lie within the popup list, and AppLogger must already hold the list, or
        // the lookups below fail.
        int index = getArguments().getInt("index");

        Responses.GamePopupList response = AppLogger.getInstance().getGamePopupList();
        ImageView imageView;
        // Any orientation other than landscape, including undefined, uses the portrait image.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imageView = landscapeImage;
            portraitImage.setVisibility(View.GONE);
        } else {
            imageView = portraitImage;
            landscapeImage.setVisibility(View.GONE);
        }

        AppLogger.getInstance().log(response.data.get(index).details.getImageUrl() + "?type=f1152_576");
        ImageLoader.loadImage(imageView, response.data.get(index).details.getImageUrl());
        // Set visible explicitly because an earlier bind may have hidden it. After turning from
        // landscape to portrait, the portrait image that was GONE reappears and the landscape one
        // is hidden.
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(PopupImageClickListener.create(this, index, response));
    }

    final void handleItemAction(int index, Responses.GamePopupList response) {
        // Unknown types do nothing. A post value that is not a number throws
        // NumberFormatException, and a null type throws NullPointerException in the string switch.
        switch (response.data.get(index).details.getType()) {
            case "link":
                String url = response.data.get(index).details.getValue();
                LinkUtil.openUrl(getActivity(), url);
                break;
            case "post":
                int articleId = Integer.parseInt(response.data.get(index).details.getValue());
                Glink.startArticle(getActivity(), articleId);
                break;
            case "menu":
                SdkNavigator.openMenu(response.data.get(index).details.getValue());
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        bindImage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_popup, container, false);
        landscapeImage = (ImageView) view.findViewById(R.id.iv_game_popup_landscape);
        portraitImage = (ImageView) view.findViewById(R.id.iv_game_popup_portrait);
        bindImage();
        ImageView closeButton = (ImageView) view.findViewById(R.id.iv_game_popup_close);
        closeButton.setOnClickListener(PopupCloseClickListener.create(this));
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.iv_game_popup_not_again);

        int index = getArguments().getInt("index");
        Responses.GamePopupList.Popup dto = AppLogger.getInstance().getGamePopupList().data.get(index);

        // Without stopOption the box keeps its layout visibility, but its listener is attached
        // either way.
        if (dto.stopOption) {
            checkBox.setVisibility(View.VISIBLE);
        }
        checkBox.setOnCheckedChangeListener(PopupNotAgainListener.create(this, dto));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            int margin = ScreenUtil.getSideMargin(getActivity());
            WindowManager.LayoutParams params = window.getAttributes();
            // Together with the dim flag, this darkens whatever lies behind the popup by a dim
            // amount of 0.75.
            params.dimAmount = 0.75f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
            int w;
            int h;
            // In landscape, the width is the display width less the side margin and the height is
            // half of that, for example 1920 − 120 = 1800 by 900. In portrait, the width is the
            // full display width and the height is scaled by the fixed factor, for example 1000 by
            // 1552. Both heights then gain 35dp.
            if (GlinkSdk.isLandscape()) {
                w = GlinkSdk.getDisplaySize().width - margin;
                h = w / 2;
            } else {
                w = GlinkSdk.getDisplaySize().width;
                h = (int) (w * 1.552941176470588);
            }
            h += DimensionUtil.dpToPx(35.0f);
            AppLogger.getInstance().log("Popup :" + w + ", " + h);
            window.setLayout(w, h);
            window.setWindowAnimations(R.style.GamePopupAnimation_Window);
        }
    }

}
