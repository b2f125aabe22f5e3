package com.naver.plug.ui.profile.member;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.JoinNotifier;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.api.requests.PhotoUploadRequests;
import com.naver.plug.cafe.api.requests.WriteListRequests;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.ui.viewer.ImageViewer;
import com.naver.plug.cafe.ui.parent.plugfragment.PlugFragmentManager;
import com.naver.plug.cafe.ui.profile.CafeInfoView;
import com.naver.plug.cafe.ui.profile.CafeJoinView;
import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.cafe.ui.tabs.Tab;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.AppLogger;
import com.naver.plug.cafe.util.CafeStatistics;
import com.naver.plug.cafe.util.ClickListener;
import com.naver.plug.cafe.util.MemberUtil;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.ui.dialog.AlertDialogFragmentView;
import com.naver.plug.ui.dialog.ProfileModifyDialogFragmentView;
import com.naver.plug.ui.profile.ProfileContract;
import com.naver.plug.ui.profile.ProfileMainFragmentView;
import com.yg.glide370.Glide;
import com.yg.glide370.request.target.BitmapImageViewTarget;

public class ProfilePresenter implements ProfileContract {

    /**
     * Package-private so that the helper runnables and listeners can reach it; it is also the
     * ViewGroup that overlays are added to.
     */
    ProfileMainFragmentView fragmentView;

    /**
     * Read from the fragment in onViewCreated; it selects which user id the article links and the
     * member request use, and it toggles the back button and nickname editing.
     */
    private boolean isOwner;
    private String otherMemberUserId;
    /**
     * When true, the like section stays clickable and the blank placeholder is hidden; when false,
     * the like section is hidden.
     */
    private boolean isPrivate;
    /**
     * The fragment view itself, used as a ViewGroup; overlays are only added when it is non-null.
     */
    private ViewGroup container;

    /**
     * Last loaded profile, null until the first successful load; while it is null, onShow skips
     * its refresh and the profile image click does nothing.
     */
    private Responses.MemberProfile memberInfo;
    private ImageView profileImageView;
    private TextView nicknameView;
    private TextView gradeView;
    private TextView visitCountView;
    private TextView articleCountView;
    private TextView commentCountView;
    private TextView likeCountView;
    private TextView liveCountView;
    private View visitText;
    View infoLayout;
    View articlesLayout;
    SwipeRefreshLayout refreshLayout;
    private View likeLayout;
    private View liveLayout;
    /**
     * Each overlay field is non-null only while its view is attached, which is how showCafeInfo
     * and showJoinError avoid adding a second copy.
     */
    private CafeInfoView cafeInfoView;
    private CafeJoinView cafeJoinView;

    private ProfilePresenter(ProfileMainFragmentView view) {
        this.fragmentView = view;
    }

    public static ProfileContract create(ProfileMainFragmentView view) {

        return new ProfilePresenter(view);
    }

    // Used by the cafe info listener: shows the content again and reloads the profile.
    static void reloadFromCafeInfo(ProfilePresenter presenter) {
        presenter.refreshLayout.setVisibility(View.VISIBLE);
        // Both content layouts stay hidden until bindHeader shows them again with fresh data.
        presenter.infoLayout.setVisibility(View.GONE);
        presenter.articlesLayout.setVisibility(View.GONE);
        presenter.removeOverlays();
        presenter.refreshProfile();
    }

    /**
     * Must run before any other presenter method, because it fills every view field that later
     * steps use; it ends by posting the first load 300 ms later on the main thread.
     */
    @Override
    public void onViewCreated() {
        AppLogger.getInstance().log(getClass().getSimpleName() + ": onViewCreated");
        // These values are read once, so later changes in the fragment are not picked up.
        isOwner = fragmentView.isOwner();
        isPrivate = fragmentView.isPrivate();
        otherMemberUserId = fragmentView.getOtherMemberUserId();
        container = fragmentView;

        infoLayout = fragmentView.findViewById(R.id.profile_info_layout);
        infoLayout.setVisibility(View.GONE);
        articlesLayout = fragmentView.findViewById(R.id.profile_articles_layout);
        articlesLayout.setVisibility(View.GONE);

        refreshLayout = fragmentView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(GlinkSdk.getTheme().primaryColor);
        refreshLayout.setOnRefreshListener(RefreshCallback.create(this));

        View backButton = fragmentView.findViewById(R.id.back);
        // The back button and the nickname setting icon are shown for opposite values of isOwner.
        backButton.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(BackClickListener.getInstance());

        View nicknameSetting = fragmentView.findViewById(R.id.header_nickname_setting);
        nicknameSetting.setVisibility(isOwner ? View.GONE : View.VISIBLE);

        View profileNameLayout = fragmentView.findViewById(R.id.header_mem_name_layout);
        profileNameLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                showNicknameDialog();
            }
        });
        // The name row opens the nickname dialog only when isOwner is false.
        profileNameLayout.setClickable(!isOwner);
        profileNameLayout.setEnabled(!isOwner);

        nicknameView = fragmentView.findViewById(R.id.header_nickname);
        gradeView = fragmentView.findViewById(R.id.header_grade);
        visitText = fragmentView.findViewById(R.id.header_visit_text);
        visitCountView = fragmentView.findViewById(R.id.header_visit_count);

        profileImageView = fragmentView.findViewById(R.id.profile_image);
        profileImageView.setOnClickListener(new ClickListener() {

            @Override
            public void onViewClick(View v) {
                if (memberInfo == null) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                String imageUrl;
                // Builds the viewer URL. An empty image uses a default URL; a URL containing
                // "type" keeps everything before the first "type" and appends a replacement
                // parameter chosen by whether the URL contains "mcafethumb-phinf"; any other URL
                // is used unchanged. For example, "x?type=f100" without that marker becomes
                // "x?type=ff960_960_q50", and any text after "type" is dropped.
                if (TextUtils.isEmpty(memberInfo.profileImage)) {
                    imageUrl = "https://cdn.example/static/m/cafe/plug/default/gl_desktop_profile_dimg.png";
                } else if (memberInfo.profileImage.contains("type")) {
                    // Replace the size parameter to open a larger image
                    String start = "type";
                    int pos = memberInfo.profileImage.indexOf(start);
                    sb.append(memberInfo.profileImage, 0, pos);
                    if (memberInfo.profileImage.contains("mcafethumb-phinf")) {
                        imageUrl = "type=wa1280";
                    } else {
                        imageUrl = "type=ff960_960_q50";
                    }
                } else {
                    imageUrl = memberInfo.profileImage;
                }
                // In the default-image and unchanged branches sb is still empty, so the result is
                // imageUrl alone.
                sb.append(imageUrl);
                ImageViewer.open(sb.toString());
            }
        });

        final View postLayout = fragmentView.findViewById(R.id.profile_articles_post_layout);
        final View commentLayout = fragmentView.findViewById(R.id.profile_articles_comment_layout);
        likeLayout = fragmentView.findViewById(R.id.profile_articles_like_layout);
        liveLayout = fragmentView.findViewById(R.id.profile_articles_live_layout);
        // Each article section opens the profile article list for one tab type, using
        // otherMemberUserId when isOwner is true and the loaded memberId otherwise.
        postLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                TabNavigator.openProfileArticles(isOwner ? otherMemberUserId : memberInfo.memberId,
                        isPrivate,
                        ProfileTab.Type.WRITE);
            }
        });
        commentLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                TabNavigator.openProfileArticles(isOwner ? otherMemberUserId : memberInfo.memberId,
                        isPrivate,
                        ProfileTab.Type.COMMENT);
            }
        });
        likeLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                TabNavigator.openProfileArticles(isOwner ? otherMemberUserId : memberInfo.memberId,
                        isPrivate,
                        ProfileTab.Type.LIKE);
            }
        });

        GlinkSdk.getTheme().tint(fragmentView.findViewById(R.id.icon_post_go));
        GlinkSdk.getTheme().tint(fragmentView.findViewById(R.id.icon_comment_go));
        GlinkSdk.getTheme().tint(fragmentView.findViewById(R.id.icon_like_go));
        GlinkSdk.getTheme().tint(fragmentView.findViewById(R.id.icon_live_go));

        articleCountView = fragmentView.findViewById(R.id.article_count);
        commentCountView = fragmentView.findViewById(R.id.written_comment_count);
        likeCountView = fragmentView.findViewById(R.id.like_article_count);
        liveCountView = fragmentView.findViewById(R.id.live_article_count);

        // The counts start hidden until bindCounts decides from the status whether to show them;
        // the live count is not hidden here.
        articleCountView.setVisibility(View.GONE);
        commentCountView.setVisibility(View.GONE);
        likeCountView.setVisibility(View.GONE);

        new Handler(Looper.getMainLooper()).postDelayed(CopyrightLoadRunnable.create(this), 300L);
    }

    @Override
    public void onShow() {
        // Shown again, it loads the current counts.
        if (memberInfo != null) {
            refreshProfile();
        }
        // The scene is logged on every show, whether or not a refresh was queued.
        logSceneEnter();
    }

    @Override
    public void refreshProfile() {
        // Each call posts its own delayed runnable and calls are not merged, so two quick calls
        // lead to two status and member loads.
        new Handler(Looper.getMainLooper()).postDelayed(ProfileInfoRunnable.create(this), 300L);
    }

    @Override
    public void reload() {
        // Restarts from the login and join check instead of reloading the profile directly, so a
        // user who has logged out is sent to login first.
        checkJoinStatus();
        logSceneEnter();
    }

    @Override
    public void hideContent() {
        // refreshLayout is null before onViewCreated, hence the guard.
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the status from ProfileInfoRunnable. It chooses a member request by isOwner and
     * SDK mode, binds a successful result, and sends errors to overlays or messages; the status is
     * kept for bindProfile because it decides whether counts are hidden.
     */
    void loadMemberInfo(final Responses.ProfileStatus status) {

        RequestListener<Responses.MemberProfile> listener = new RequestListener<Responses.MemberProfile>() {
            // onMemberLoaded and onMemberFinished are plain helpers called from onSuccess and
            // onFinally; they do not override anything.
            public void onMemberLoaded(@NonNull Responses.MemberProfile profile) {

                MemberUtil.saveMemberId(fragmentView.getContext(), profile.memberId);

                bindProfile(profile, status);
            }

            public void onMemberFinished(Responses.MemberProfile profile, PlugError error) {
                TabNavigator.notifyTabsChanged();
            }

            @Override
            public void onFailure(@NonNull PlugError plugError) {
                // Errors are checked in order. A pending join shows a waiting message; join or
                // terms errors show the join overlay; login errors log out and show cafe info; any
                // other error ends both loading indicators and shows its message.
                if (plugError.isPendingJoinError()) {
                    TabNavigator.notifyTabsChanged();
                    fragmentView.showMessage(fragmentView.getString(R.string.waiting_join_apply_message));
                    return;
                }

                if (plugError.isNeedJoinError() || plugError.isAgreeTermsError()) {
                    TabNavigator.notifyTabsChanged();
                    refreshLayout.setVisibility(View.GONE);
                    showJoinError(plugError);
                    return;
                }

                if (plugError.isLoginError()) {
                    LoginHelper.getInstance().logout(fragmentView.getContext());
                    TabNavigator.notifyTabsChanged();
                    refreshLayout.setVisibility(View.GONE);
                    showCafeInfo();
                    return;
                }
                fragmentView.hideLoading();
                refreshLayout.setRefreshing(false);
                fragmentView.showMessage(plugError.errorMessage);
            }

            @Override
            public void onFinally(Responses.MemberProfile profile, PlugError error) {
                // onFinally only asks the navigator to refresh its tabs, through onMemberFinished.
                onMemberFinished(profile, error);
            }

            @Override
            public void onSuccess(@NonNull Responses.MemberProfile profile) {
                onMemberLoaded(profile);
            }
        };

        Request<Responses.MemberProfile> request;
        // isOwner and the SDK mode pick one of four requests. In a mode that is neither cafe nor
        // standalone, no request is sent and the screen keeps its current state.
        if (isOwner) {
            if (GlinkSdk.isCafeMode()) {
                request = WriteListRequests.forMember(ProfileTab.Type.WRITE.getTypeName(), otherMemberUserId);
            } else if (GlinkSdk.isStandaloneMode()) {
                request = PhotoUploadRequests.forMember(otherMemberUserId);
            } else {
                return;
            }
        } else {
            if (GlinkSdk.isCafeMode()) {
                request = WriteListRequests.forMe(ProfileTab.Type.WRITE.getTypeName());
            } else if (GlinkSdk.isStandaloneMode()) {
                request = PhotoUploadRequests.forMe();
            } else {
                return;
            }
        }
        request.execute(fragmentView.getContext(), listener);
    }

    /**
     * Private profiles hide the blank placeholder and keep the like section clickable; otherwise
     * the placeholder is shown and the like section loses its listener and is hidden. In both
     * cases the live placeholder is shown and the live click is removed. A null profile changes
     * nothing.
     */
    private void updateArticleBlank(Responses.MemberProfile profile) {
        if (profile == null) {
            return;
        }
        View blank = articlesLayout.findViewById(R.id.profile_articles_blank);
        View liveBlank = articlesLayout.findViewById(R.id.profile_articles_live_blank);
        if (isPrivate) {
            blank.setVisibility(View.GONE);
            likeLayout.setClickable(true);
        } else {
            blank.setVisibility(View.VISIBLE);

            likeLayout.setOnClickListener(null);
            likeLayout.setVisibility(View.GONE);
        }
        liveBlank.setVisibility(View.VISIBLE);
        liveLayout.setOnClickListener(null);
    }

    /**
     * Ends both loading indicators, stores the profile for the click handlers and onShow, then
     * updates the placeholders, header and counts in that order.
     */
    private void bindProfile(Responses.MemberProfile profile, Responses.ProfileStatus status) {
        fragmentView.hideLoading();
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        memberInfo = profile;
        updateArticleBlank(profile);
        bindHeader(profile, status);
        bindCounts(profile, status);
    }

    /**
     * Builds the join overlay once and adds it full size over the fragment; a call while one is
     * attached does nothing, so the first error's message stays. Nothing is shown when container
     * is null.
     */
    private void showJoinError(PlugError plugError) {
        if (container != null) {
            if (cafeJoinView != null) {
                return;
            }
            cafeJoinView = new CafeJoinView(fragmentView.getContext());

            cafeJoinView.setError(fragmentView.getContext(), plugError);
            // The join view gets a new status request and whether the fragment is currently
            // attached to a window.
            cafeJoinView.bind(fragmentView.getContext(), cafeJoinView, ArticleRequests.createStatusRequest(),
                    fragmentView.isAttachedToWindow());

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            cafeJoinView.setLayoutParams(params);

            cafeJoinView.setCafeJoinListener(new CafeJoinView.CafeJoinListener() {

                @Override
                public void onJoinFailed(PlugError plugError) {
                    AlertDialogFragmentView.create(fragmentView.getContext(), plugError.errorMessage).show();
                }

                @Override
                public void onLogoutRequested() {
                    AlertDialogFragmentView.createConfirm(fragmentView.getContext(),
                            fragmentView.getString(R.string.logout_confirm_message))
                            .setOnConfirmListener(new AlertDialogFragmentView.OnConfirmListener() {

                                @Override
                                public void onConfirm(DialogInterface dialog, int which) {
                                    // After the logout is confirmed, the app switches to the
                                    // banners tab, shows a toast and removes the overlays.
                                    LoginHelper.getInstance().logout(fragmentView.getContext());
                                    TabNavigator.selectTab(Tab.Type.BANNERS);
                                    Toast.makeText(fragmentView.getContext(),
                                            fragmentView.getString(R.string.logout_complete_message),
                                            Toast.LENGTH_SHORT)
                                            .show();

                                    removeOverlays();
                                }
                            }).show();
                }

                @Override
                public void onJoined(Response response) {
                    // The reload is queued before removeOverlays runs, but it starts 300 ms later,
                    // so it runs after the overlay is gone.
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshProfile();
                    removeOverlays();

                    JoinNotifier.notifyJoined();
                }
            });

            container.addView(cafeJoinView);
        }
    }

    final void adjustLayoutSizes(View view) {
        View profileLayout = view.findViewById(R.id.profile_image_layout);
        View profileStroke = view.findViewById(R.id.profile_image_stroke);
        View copyright = view.findViewById(R.id.copyright);

        GlinkSdk.getScreenHelper().resize(profileImageView, 70, 70);
        GlinkSdk.getScreenHelper().resize(profileLayout, 70, 70);
        GlinkSdk.getScreenHelper().resize(profileStroke, 70, 70);
        GlinkSdk.getScreenHelper().resize(copyright, GlinkSdk.isStandaloneMode() ? 56 : 86,
                GlinkSdk.isStandaloneMode() ? 14 : 18);
    }

    @SuppressLint("DefaultLocale")
    private void bindHeader(final Responses.MemberProfile profile, Responses.ProfileStatus status) {
        if (profile == null) {
            infoLayout.setVisibility(View.GONE);
            return;
        }
        infoLayout.setVisibility(View.VISIBLE);

        articlesLayout.setVisibility(View.VISIBLE);

        // Loads the image center-cropped and turns it into a circle; the placeholder is shown
        // until the load finishes.
        Glide.with(fragmentView.getContext())
                .load(profile.profileImage)
                .asBitmap()
                .placeholder(R.drawable.cf_img_pfdefault)
                .centerCrop()
                .into(new BitmapImageViewTarget(profileImageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // If the target view no longer has a context, the drawable is not set.
                        if (view.getContext() == null) {
                            return;
                        }
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(view.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        setDrawable(circularBitmapDrawable);
                    }
                });
        nicknameView.setText(profile.nickname);
        gradeView.setText(profile.memberLevelName);
        if (status.isCountHidden()) {
            visitText.setVisibility(View.GONE);
            visitCountView.setVisibility(View.GONE);
        } else {
            // %,d groups digits with the default locale's separator; for example, 12345 becomes
            // 12,345 in an English locale.
            visitCountView.setText(String.format("%,d", profile.visitCount));
        }
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void bindCounts(Responses.MemberProfile profile, Responses.ProfileStatus status) {
        // A null profile hides the article section, but the visibility of the count views is still
        // set from the status.
        if (profile == null) {
            articlesLayout.setVisibility(View.GONE);
        }

        if (status.isCountHidden()) {
            articleCountView.setVisibility(View.GONE);
            commentCountView.setVisibility(View.GONE);
            likeCountView.setVisibility(View.GONE);

        } else {
            articleCountView.setVisibility(View.VISIBLE);
            commentCountView.setVisibility(View.VISIBLE);
            likeCountView.setVisibility(View.VISIBLE);
        }

        if (profile != null) {
            articleCountView.setText("" + String.format("%,d", profile.count.write));
            commentCountView.setText("" + String.format("%,d", profile.count.comment));
            likeCountView.setText("" + String.format("%,d", profile.count.like));
            // When live is false, the live count keeps whatever text it had before.
            if (profile.live) {
                liveCountView.setText("" + String.format("%,d", profile.count.live));
            }
        }
    }

    /**
     * Adds the full-size cafe info overlay with its listener; it does nothing when container is
     * null or the overlay is already attached.
     */
    final void showCafeInfo() {
        if (container != null) {
            if (this.cafeInfoView != null) {
                return;
            }
            this.cafeInfoView = new CafeInfoView(fragmentView.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.cafeInfoView.setLayoutParams(params);
            this.cafeInfoView.setOnCafeInfoListener(CafeInfoCallback.create(this));
            container.addView(this.cafeInfoView);
        }
    }

    /**
     * container is not checked here; an overlay field is only set after the container was found
     * non-null, so removal always has a parent to remove from.
     */
    final void removeOverlays() {
        if (cafeInfoView != null) {
            container.removeView(cafeInfoView);
            cafeInfoView = null;
        }
        if (cafeJoinView != null) {
            container.removeView(cafeJoinView);
            cafeJoinView = null;
        }
    }

    /**
     * Logs the user scene when logged in and the login scene otherwise.
     */
    private void logSceneEnter() {
        JackpotEvent.SCENE_ENTER scene = LoginHelper.getInstance().isLogin(fragmentView.getContext()) ?
                JackpotEvent.SCENE_ENTER.PROFILE_USER : JackpotEvent.SCENE_ENTER.PROFILE_LOGIN;
        CafeStatistics.logScene(scene);
    }

    /**
     * Starts the status request whose result, in ProfileCheckListener, decides between login, a
     * network toast and a profile reload.
     */
    void checkJoinStatus() {
        ArticleRequests.loadStatus(fragmentView.getContext(), new ProfileCheckListener(this));
    }

    /**
     * Opens the nickname dialog under the tag "nickName" unless a fragment with that tag already
     * exists, which blocks double taps. The back-stack name includes the current time, so each
     * entry gets its own name.
     */
    private void showNicknameDialog() {
        if (PlugFragmentManager.getInstance().findFragment("nickName") != null) {
            return;
        }
        PlugFragmentManager.getInstance().beginTransaction()
                .add(ProfileModifyDialogFragmentView.newInstance(fragmentView.getContext(),
                        memberInfo,
                        ProfileModifyCallback.create(this)), "nickName")
                .addToBackStack(ProfileModifyDialogFragmentView.class.getName() + System.currentTimeMillis()).commit();
    }

}
