/*
 * Drives the profile screen inside the fragment view: init binds and configures its views, then
 * requests cafe info and, on success, calls loadProfile. loadProfile either shows the login info
 * overlay (own profile while logged out) or removes overlays and calls reload. reload requests the
 * lounge user; success binds the nickname and title, then a second lounge user request fills the
 * counts and profile image, while errors lead to a join overlay, the info overlay or a toast.
 * userName, imageUrl, isOtherMember and memberUserId are shared across these callbacks and click
 * listeners, and init must run before anything else because it assigns every view field.
 */
package com.naver.plug.ui.profile.presenter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.naver.glink.android.sdk.GlinkCallbacks;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.AppResources;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.login.CafeLoginStore;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.ui.parent.plugfragment.PlugFragmentManager;
import com.naver.plug.cafe.ui.profile.CafeInfoView;
import com.naver.plug.cafe.ui.profile.CafeJoinView;
import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.cafe.ui.tabs.Tab;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.AppLogger;
import com.naver.plug.cafe.util.CafeStatistics;
import com.naver.plug.cafe.util.ClickListener;
import com.naver.plug.cafe.util.SessionCleaner;
import com.naver.plug.cafe.util.image.ImageLoader;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.request.ErrorCallback;
import com.naver.plug.moot.api.request.MootApiRequests;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.login.LoginManager2;
import com.naver.plug.moot.ui.media.MediaViewerLauncher;
import com.naver.plug.moot.util.MediaUrlHelper;
import com.naver.plug.moot.util.MootAccount;
import com.naver.plug.ui.dialog.AlertDialogFragmentView;
import com.naver.plug.ui.dialog.ProfileModifyDialogFragmentView;
import com.naver.plug.ui.profile.ProfileContract;
import com.naver.plug.ui.profile.ProfileMainFragmentView;
import com.yg.glide370.Glide;

public class ProfileMainPresenter implements ProfileContract {
	/**
	 * Set from the user response in loadUserInfo and handed to the modify dialog; null until the
	 * first successful load.
	 */
	String userName;
	/**
	 * Set only by the second request in loadArticleStats, so the image viewer and modify dialog
	 * receive null until that request succeeds.
	 */
	String imageUrl;

	private View profileInfoLayout;
	private View articlesLayout;
	private ViewGroup container;
	private View liveLayout;
	ProfileMainFragmentView fragmentView;

	/**
	 * Starts from the fragment's flag but init clears it when the shown user is the logged-in
	 * user.
	 */
	private boolean isOtherMember;
	private String otherUserId;
	/**
	 * Read at click time by the three article listeners; loadUserInfo overwrites it for the own
	 * profile on every load.
	 */
	private int memberUserId;

	private CafeJoinView joinView;
	private CafeInfoView infoView;

	ImageView profileImage;
	private TextView nicknameText;
	private TextView visitCountText;
	TextView articleCountText;
	TextView commentCountText;
	TextView likeCountText;
	SwipeRefreshLayout refreshLayout;

	private ProfileMainPresenter(ProfileMainFragmentView fragmentView) {
		this.fragmentView = fragmentView;
	}

	public static ProfileContract create(ProfileMainFragmentView fragmentView) {
		return new ProfileMainPresenter(fragmentView);
	}

	@Override
	public void init() {
		isOtherMember = fragmentView.isOtherMemberProfile();
		if (isOtherMember) {
			otherUserId = fragmentView.getOtherMemberUserId();
		}
		// Join and info overlays are added to this fragment view; showJoinView and showInfoView
		// return early while it is null, that is before init.
		container = fragmentView;

		profileInfoLayout = fragmentView.findViewById(R.id.profile_info_layout);
		// Both sections stay hidden until bindUserInfo receives a non-null response.
		profileInfoLayout.setVisibility(View.GONE);
		articlesLayout = fragmentView.findViewById(R.id.profile_articles_layout);
		articlesLayout.setVisibility(View.GONE);

		refreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
		refreshLayout.setColorSchemeColors(GlinkSdk.getTheme().themeColor);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Posted to the main looper so it runs on the UI thread 300 ms after the pull. The
				// spinner is stopped in onUserInfoLoaded, or when the user request fails.
				new Handler(Looper.getMainLooper()).postDelayed(ReloadTask.create(ProfileMainPresenter.this), 300L);
			}
		});

		View backView = fragmentView.findViewById(R.id.back);
		// The back button is only offered when viewing someone else, so popping the tab stack
		// returns to the screen that opened this profile.
		backView.setVisibility(isOtherMember? View.VISIBLE : View.GONE);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TabNavigator.popLast();
			}
		});
		fragmentView.findViewById(R.id.header_nickname_setting).setVisibility(isOtherMember ? View.GONE : View.VISIBLE);

		View memberNameLayout = fragmentView.findViewById(R.id.header_mem_name_layout);
		memberNameLayout.setOnClickListener(new ClickListener() {
			@Override
			public void onViewClick(View v) {
				showProfileModifyDialog();
			}
		});
		// Disabling the header for other members means the modify dialog can only be opened on
		// one's own profile.
		memberNameLayout.setClickable(!isOtherMember);
		memberNameLayout.setEnabled(!isOtherMember);

		nicknameText = (TextView) fragmentView.findViewById(R.id.header_nickname);
		TextView visitText = (TextView) fragmentView.findViewById(R.id.header_visit_text);
		visitCountText = (TextView) fragmentView.findViewById(R.id.header_visit_count);
		// The visit label stays hidden; the count view next to it shows the level and title
		// instead, see bindUserInfo.
		visitText.setVisibility(View.GONE);
		profileImage = (ImageView) fragmentView.findViewById(R.id.profile_image);
		profileImage.setOnClickListener(new ClickListener() {
			@Override
			public void onViewClick(View v) {
				MediaViewerLauncher.showProfileImage(imageUrl);
			}
		});

		ImageView imgCopyright = (ImageView) fragmentView.findViewById(R.id.copyright);
		Glide.with(fragmentView.getContext()).load(AppResources.COPYRIGHT_IMAGE)
				.asBitmap()
				.fitCenter()
				.into(imgCopyright);

		View profileArticlesPostLayout = fragmentView.findViewById(R.id.profile_articles_post_layout);
		View profileArticlesCommentLayout = fragmentView.findViewById(R.id.profile_articles_comment_layout);
		View profileArticlesLikeLayout = fragmentView.findViewById(R.id.profile_articles_like_layout);

		int userId;
		if (isOtherMember) {
			// Integer.valueOf throws NumberFormatException if the id is not numeric. When it
			// equals the stored user number, for example "123" and 123, the profile is treated as
			// the user's own, so likes are shown and listeners pass isMine true.
			if (Integer.valueOf(otherUserId) == CafeLoginStore.getUserNo(fragmentView.getContext())) {
				isOtherMember = false;
				profileArticlesLikeLayout.setVisibility(View.VISIBLE);
			} else {
				fragmentView.findViewById(R.id.profile_articles_blank).setVisibility(View.VISIBLE);
				// Another member's liked articles are not listed, so the row is hidden and its
				// listener dropped.
				profileArticlesLikeLayout.setOnClickListener(null);
				profileArticlesLikeLayout.setVisibility(View.GONE);
			}
			userId = Integer.valueOf(otherUserId);
		} else {
			userId = CafeLoginStore.getUserNo(fragmentView.getContext());
		}
		memberUserId = userId;

		liveLayout = fragmentView.findViewById(R.id.profile_articles_live_layout);

		profileArticlesPostLayout.setOnClickListener(new ClickListener() {
			@Override
			public void onViewClick(View v) {
				// memberUserId is read when clicked, not captured here, so the value loadUserInfo
				// sets later is the one opened.
				long id = memberUserId;
				boolean isMine = !isOtherMember;
				TabNavigator.openProfileArticles(String.valueOf(id), isMine, ProfileTab.Type.WRITE);
			}
		});
		profileArticlesCommentLayout.setOnClickListener(new ClickListener() {
			@Override
			public void onViewClick(View v) {
				long id = memberUserId;
				boolean isMine = !isOtherMember;
				TabNavigator.openProfileArticles(String.valueOf(id), isMine, ProfileTab.Type.COMMENT);
			}
		});
		profileArticlesLikeLayout.setOnClickListener(new ClickListener() {
			@Override
			public void onViewClick(View v) {
				long id = memberUserId;
				boolean isMine = !isOtherMember;
				TabNavigator.openProfileArticles(String.valueOf(id), isMine, ProfileTab.Type.LIKE);
			}
		});

		GlinkSdk.getTheme().applyThemeColor(fragmentView.findViewById(R.id.icon_post_go));
		GlinkSdk.getTheme().applyThemeColor(fragmentView.findViewById(R.id.icon_comment_go));
		GlinkSdk.getTheme().applyThemeColor(fragmentView.findViewById(R.id.icon_like_go));
		GlinkSdk.getTheme().applyThemeColor(fragmentView.findViewById(R.id.icon_live_go));

		articleCountText = (TextView) fragmentView.findViewById(R.id.article_count);
		commentCountText = (TextView) fragmentView.findViewById(R.id.written_comment_count);
		likeCountText = (TextView) fragmentView.findViewById(R.id.like_article_count);

		// Must come after profileImage is assigned, since resizeImages sizes that field.
		resizeImages(fragmentView);

		// The profile load waits for cafe info because showJoinView later binds
		// ArticleRequests.getCafeInfo(); on failure nothing is loaded and the error is shown
		// instead.
		ArticleRequests.requestCafeInfo(fragmentView.getContext(), new RequestListener<Response>() {
			@Override
			public void onSuccess(@NonNull Response object) {
				loadProfile();
			}

			@Override
			public void onFailure(@NonNull PlugError error) {
				fragmentView.showError(error);
			}
		});
    }

	/**
	 * Order matters: the refresh layout may have been hidden by an earlier overlay, so it is shown
	 * again and its spinner stopped before binding; the stats request only starts after the header
	 * is bound.
	 */
	private void onUserInfoLoaded(MootResponses.MootLoungeUserResponse response) {
		fragmentView.hideLoading();
		refreshLayout.setVisibility(View.VISIBLE);
		refreshLayout.setRefreshing(false);
		disableLiveSection();
		bindUserInfo(response);
		loadArticleStats(response);
	}

	private void resizeImages(View rootView) {
		View profileImageLayout = rootView.findViewById(R.id.profile_image_layout);
		View profileImageStroke = rootView.findViewById(R.id.profile_image_stroke);
		View copyrightView = rootView.findViewById(R.id.copyright);

		GlinkSdk.getSizeHelper().setSize(profileImage, 70, 70);
		GlinkSdk.getSizeHelper().setSize(profileImageLayout, 70,  70);
		GlinkSdk.getSizeHelper().setSize(profileImageStroke, 70, 70);
		GlinkSdk.getSizeHelper().setSize(copyrightView, GlinkSdk.isCompactScreen() ? 56 : 86,
				GlinkSdk.isCompactScreen() ? 14 : 18);
	}

	/**
	 * At most one join overlay exists; joinView stays non-null until removeViews, so repeated join
	 * errors do not stack views.
	 */
	private void showJoinView(PlugError exception) {
		if (container == null) return;
		if (joinView != null) return;

		joinView = new CafeJoinView(fragmentView.getContext());
		joinView.setError(fragmentView.getContext(), exception);
		joinView.bind(fragmentView.getContext(), joinView, ArticleRequests.getCafeInfo(), fragmentView.isAttachedToWindow());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		joinView.setLayoutParams(params);
		joinView.setCafeJoinListener(new CafeJoinView.CafeJoinListener() {
			@Override
			public void onJoined(Response response) {
				refreshLayout.setVisibility(View.VISIBLE);
				// After joining, the profile is reloaded and the overlay removed, then the SDK's
				// join callback is fired.
				reload();
				removeViews();
				GlinkCallbacks.notifyJoined();
			}

			@Override
			public void onLogoutRequested() {
				final AlertDialogFragmentView alertBuilder = AlertDialogFragmentView
						.createConfirm(fragmentView.getContext(),
						fragmentView.getString(R.string.logout_confirm_message))
						.setOnConfirmListener(new AlertDialogFragmentView.OnConfirmListener() {
					@Override
					public void onConfirm(DialogInterface dialog, int which) {
						LoginHelper.getInstance().logout(fragmentView.getContext());
						// Clearing the token makes isLoggedOut true, so the next loadProfile shows
						// the info overlay instead of reloading.
						CafeLoginStore.setToken(fragmentView.getContext(), "");
						TabNavigator.selectTab(Tab.Type.BANNERS);
						
						Toast.makeText(fragmentView.getContext(),
								fragmentView.getString(R.string.logout_complete_message),
								Toast.LENGTH_SHORT).show();
						removeViews();
						SessionCleaner.clear();
					}
				});
				alertBuilder.show();
			}

			@Override
			public void onJoinFailed(PlugError error) {
				// Join failures only show the server message; the overlay stays so the user can
				// retry.
				AlertDialogFragmentView
						.create(fragmentView.getContext(), error.errorMessage).show();
			}
		});

		container.addView(joinView);
	}

	@SuppressLint({"DefaultLocale", "SetTextI18n"})
	private void bindUserInfo(MootResponses.MootLoungeUserResponse response) {
		// A null response hides the header section and leaves articlesLayout untouched.
		if (response == null) {
			profileInfoLayout.setVisibility(View.GONE);
			return;
		}
		profileInfoLayout.setVisibility(View.VISIBLE);

		articlesLayout.setVisibility(View.VISIBLE);

		nicknameText.setText(response.data.currentUserName);
		// With displayLevel true, level 5 and title "Member" this shows "Lv5 Member"; otherwise
		// only the title.
		if (response.data.displayLevel) {
			visitCountText.setText("Lv" + response.data.level + " " + response.data.userTitle);
		} else {
			visitCountText.setText(response.data.userTitle);
		}
	}

	/**
	 * At most one info overlay exists. Its login callback reruns loadProfile, which removes the
	 * overlay once a token is stored.
	 */
	final void showInfoView() {
		if (container == null) return;
		if (infoView != null) return;

		infoView = new CafeInfoView(fragmentView.getContext());

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		infoView.setLayoutParams(params);
		infoView.setOnCafeInfoListener(new CafeInfoView.OnCafeInfoListener() {
			@Override
			public void onLogin() {
				loadProfile();
			}
		});
		container.addView(infoView);
	}

	private void loadUserInfo() {
		// For the own profile the id comes from LoginManager2 on every load, narrowed from long to
		// int; another member's id set in init is kept.
		if (!isOtherMember) {
			memberUserId = (int) LoginManager2.getUserNo();
		}
		MootApiRequests.requestLoungeUser(memberUserId, new com.android.volley.Response.Listener<MootResponses.MootLoungeUserResponse>() {
			@Override
			public void onResponse(MootResponses.MootLoungeUserResponse response) {
				// A response without a user name is handled like a login failure: log out and show
				// the info overlay.
				if (response != null && response.data != null && response.data.currentUserName != null) {
					userName = response.data.currentUserName;
					onUserInfoLoaded(response);
				} else {
					LoginHelper.getInstance().logout(fragmentView.getContext());
					TabNavigator.notifyTabsChanged();
					refreshLayout.setVisibility(View.GONE);
					showInfoView();
				}
			}
		}, new ErrorCallback() {
			@Override
			public void onError(PlugError error) {
				// The spinner is stopped on every error. A pending join only shows a toast and
				// leaves the current layout; join or terms errors show the join overlay; login
				// errors log out and show the info overlay; anything else shows the message.
				refreshLayout.setRefreshing(false);
				if (error.isPendingJoinError()) {
					TabNavigator.notifyTabsChanged();
					fragmentView.showToast(fragmentView.getString(R.string.waiting_join_apply_message));
				}  else if (error.isNeedJoinError() || error.isAgreeTermsError()) {
					TabNavigator.notifyTabsChanged();
					refreshLayout.setVisibility(View.GONE);
					showJoinView(error);
				} else if (error.isLoginError()) {
					LoginHelper.getInstance().logout(fragmentView.getContext());
					TabNavigator.notifyTabsChanged();
					refreshLayout.setVisibility(View.GONE);
					showInfoView();
				} else {
					fragmentView.showToast(error.errorMessage);
				}
			}
		});
	}

	@SuppressLint({"DefaultLocale", "SetTextI18n"})
	private void loadArticleStats(MootResponses.MootLoungeUserResponse response) {
		// The second request uses the parsed other id or the stored user number, not memberUserId,
		// and its failures leave the counts and image as they were.
		if (response == null) {
			articlesLayout.setVisibility(View.GONE);
		}
		if (response != null) {
			MootApiRequests.requestLoungeUser(isOtherMember ? Integer.valueOf(otherUserId) : CafeLoginStore.getUserNo(fragmentView.getContext()), new com.android.volley.Response.Listener<MootResponses.MootLoungeUserResponse>() {
				@Override
				public void onResponse(MootResponses.MootLoungeUserResponse response) {
					if (response == null || response.data == null) {
						return;
					}
					// Stored for the image viewer and modify dialog before the counts are written.
					imageUrl = response.data.currentImageUrl;

					articleCountText.setText(String.valueOf(response.data.postCount));
					commentCountText.setText(String.valueOf(response.data.commentPostCount));
					likeCountText.setText(String.valueOf(response.data.likePostCount));

					// The same counts are pushed to the app logger along with the user number.
					AppLogger.getInstance().setUserNo(response.data.userNo);
					AppLogger.getInstance().setPostCount(response.data.postCount);
					AppLogger.getInstance().setCommentCount(response.data.commentPostCount);
					AppLogger.getInstance().setLikeCount(response.data.likePostCount);


					String imgUrl;

					// GIFs get "?type=sa150" appended and go through the transformed loader; other
					// images get their URL built for the user profile size.
					if (ImageLoader.isGif(imageUrl)) {
						imgUrl = imageUrl + "?type=sa150";
						ImageLoader.loadTransformedImage(profileImage, imgUrl);
					} else {
						imgUrl = MediaUrlHelper.buildUrl(imageUrl, MootAccount.USER_PROFILE);
						ImageLoader.loadImage(profileImage, imgUrl);
					}
				}
			}, new ErrorCallback() {
				@Override
				public void onError(PlugError error) {
					// failures while loading the statistics are ignored
				}
			});
		}
	}

	/**
	 * Runs on every successful load: the live section shows its blank view and its row has no
	 * click action.
	 */
	private void disableLiveSection() {
		View blankView = articlesLayout.findViewById(R.id.profile_articles_live_blank);
		blankView.setVisibility(View.VISIBLE);
		liveLayout.setOnClickListener(null);
	}

	private void loadProfile() {
		// Only the own profile needs a login; another member's profile loads even when logged out.
		// new Handler() uses the calling thread's looper, and the 300 ms delay defers the overlay.
		if (isLoggedOut() && !isOtherMember) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					LoginHelper.getInstance().logout(fragmentView.getContext());
					TabNavigator.notifyTabsChanged();
					refreshLayout.setVisibility(View.GONE);
					showInfoView();
				}
			}, 300L);
			return;
		}
		removeViews();
		reload();
	}

	private boolean isLoggedOut() {
		// True when the stored token is empty, which is what the logout path in showJoinView
		// writes.
		return CafeLoginStore.getToken(GlinkSdk.getAppContext()).equals("");
	}

	@Override
	public void reload() {
		loadUserInfo();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {
		// Each resume reloads the profile, and the entered scene is recorded as user or login
		// depending on the login state.
		loadProfile();
		CafeStatistics.trackSceneEnter(LoginHelper.getInstance().isLogin(fragmentView.getContext()) ? JackpotEvent.SCENE_ENTER.PROFILE_USER : JackpotEvent.SCENE_ENTER.PROFILE_LOGIN);
	}

	@Override
	public void hideRefresh() {
		// Guarded because this may be called before init assigns the field.
		if (refreshLayout != null) {
			refreshLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Nulling each overlay after removal lets showJoinView and showInfoView add a fresh one later.
	 */
	public void removeViews() {
		if (infoView != null) {
			container.removeView(infoView);
			infoView = null;
		}
		if (joinView != null) {
			container.removeView(joinView);
			joinView = null;
		}
	}

	private void showProfileModifyDialog() {
		// The "nickName" tag prevents a second dialog while one is open; the timestamp makes each
		// back stack entry name distinct, and a modified result triggers reload.
		if (PlugFragmentManager.getInstance().findByTag("nickName") != null) return;
		// Set the Dialog
		ProfileModifyDialogFragmentView fragment = ProfileModifyDialogFragmentView.newInstance(fragmentView.getContext(), userName, imageUrl, new ProfileModifyDialogFragmentView.OnModifyListener() {
		@Override
		public void onModifyResult(boolean isModified) {
		if (isModified) {
			reload();
		}
		}
		});
		PlugFragmentManager.getInstance().beginTransaction()
		.add(fragment, "nickName")
		.addToBackStack(ProfileModifyDialogFragmentView.class.getName() + System.currentTimeMillis())
		.commit();
	}
}
