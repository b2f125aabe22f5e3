/*
 * Drives Facebook sign-in and account binding through the Facebook LoginManager, then sends the
 * returned user id and access token to the SDK server on a background thread. signIn and
 * startBinding record the callback and mode, register a FacebookCallback on callbackManager and
 * open the login flow; the Facebook result arrives only after onActivityResult forwards the
 * activity result to callbackManager. dispatchLoginRequest picks the server call by mode, updates
 * the shared LoginSession and posts a code to WorkHandler, whose handleMessage calls the sign-in
 * or binding callback on the handler's thread. init creates callbackManager and workHandler and
 * must run before any of this.
 */
package com.veldatix.sdk.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkConstants;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.interfaces.AccountBindingCallback;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.interfaces.SignOutCallback;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;
import com.veldatix.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Facebook账号管理类
 */
public class FacebookAccount {

	/**
	 * Context for resource lookups and stored login info; each signIn or startBinding call
	 * replaces it.
	 */
	private Activity activity;
	private SignInCallback signInCallback;
	private AccountBindingCallback bindingCallback;
	/** 1:login 2:bind **/
	private static int signInMode = 1;
	private static int bindMode = 2;
	/**
	 * The active flow, 1 for sign-in and 2 for binding, read when Facebook answers; a later call
	 * changes how a pending result is routed, and it is 0 before any call.
	 */
	private int mode;
	public CallbackManager callbackManager;
	public WorkHandler workHandler;

	private FacebookAccount() {

	}

	/**
	 * The holder defers creating the instance until getInstance is first called; JVM class
	 * initialization makes this happen once.
	 */
	private static  class SingletonHolder {
		static FacebookAccount instance = new FacebookAccount();
	}

	public static FacebookAccount getInstance() {
		return SingletonHolder.instance;
	}

	private void init() {
		callbackManager = CallbackManager.Factory.create();
		// Stores the request code Facebook login uses, so activity results carrying it can be
		// recognized and forwarded.
		SdkConstants.FACEBOOK_REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
		// The handler binds to the calling thread's Looper, so every callback it triggers runs on
		// that thread.
		workHandler = new WorkHandler(this);
	}

	/**
	 * 登录.
	 * 
	 * @param activity
	 * @param callback
	 */
	public final void signIn(Activity activity, SignInCallback callback) {
		this.activity = activity;
		this.signInCallback = callback;
		this.mode = signInMode;
		// Every outcome of the Facebook dialog ends in dispatchLoginRequest or onLoginFailure, and
		// both route by mode.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					public void onSuccess(final LoginResult result) {

						final AccessToken accessToken = result.getAccessToken();
						
						final String id = accessToken.getUserId();
						final String token = accessToken.getToken();

						dispatchLoginRequest(id, token);
					}

					// Passes a string resource name; notifySignInFailure swaps it for the
					// localized text when the lookup finds one.
					public void onCancel() {
						onLoginFailure(WorkHandler.SIGN_IN_FAILURE,
								"com_veldatix_sdk_toast_sign_in_cancel");
						DebugLog.error("登录取消");

					}

					public void onError(FacebookException e) {
						DebugLog.error("登录错误:" + e);
						onLoginFailure(WorkHandler.SIGN_IN_FAILURE,
								"com_veldatix_sdk_toast_sign_in_failed");

						// On an authorization error the Facebook login is also logged out,
						// clearing its stored session.
						if (e instanceof FacebookAuthorizationException) {

							LoginManager.getInstance().logOut();
						}
					}
				});

		CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();

		LoginManager properties = LoginManager.getInstance();

		LoginBehavior behavior = properties.getLoginBehavior();

		DefaultAudience defaultAudience = properties.getDefaultAudience();

		properties.setDefaultAudience(defaultAudience);

		properties.setLoginBehavior(behavior);

		// Requests only public_profile; the result returns through the host's onActivityResult
		// into callbackManager.
		LoginManager.getInstance().logInWithReadPermissions(activity,
				Collections.singletonList("public_profile"));
		
	}

	/**
	 * The host's activity results must reach this method, or the registered FacebookCallback is
	 * never called; before init creates callbackManager it does nothing.
	 */
	private void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * 绑定.
	 * 
	 * @param activity
	 * @param bindingCallback
	 */
	public void startBinding(Activity activity,
			AccountBindingCallback bindingCallback) {
		this.bindingCallback = bindingCallback;
		this.activity = activity;
		// Same dialog flow as signIn, but bindMode makes dispatchLoginRequest call
		// AccountApi.bindFacebook instead of loginFacebook.
		this.mode = bindMode;
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					public void onSuccess(final LoginResult result) {

						final AccessToken accessToken = result.getAccessToken();
						
						final String id = accessToken.getUserId();
						final String token = accessToken.getToken();

						dispatchLoginRequest(id, token);
					}

					public void onCancel() {
						// SIGN_IN_FAILURE is passed in bind mode too; onLoginFailure sends it to
						// onBindingFailure, which uses only the message.
						onLoginFailure(WorkHandler.SIGN_IN_FAILURE,
								"com_veldatix_sdk_toast_sign_in_cancel");
						DebugLog.error("登录取消");

					}

					public void onError(FacebookException e) {
						DebugLog.error("登录错误:" + e);
						onLoginFailure(WorkHandler.SIGN_IN_FAILURE,
								"com_veldatix_sdk_toast_sign_in_failed");

						if (e instanceof FacebookAuthorizationException) {

							LoginManager.getInstance().logOut();
						}
					}
				});

		CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();

		LoginManager properties = LoginManager.getInstance();

		LoginBehavior behavior = properties.getLoginBehavior();

		DefaultAudience defaultAudience = properties.getDefaultAudience();

		properties.setDefaultAudience(defaultAudience);

		properties.setLoginBehavior(behavior);

		LoginManager.getInstance().logInWithReadPermissions(activity,
				Collections.singletonList("public_profile"));
	}

	/**
	 * Clears loggedIn first, then reports through the callback of the flow named by mode; with
	 * mode still 0, nothing is reported.
	 */
	private void onLoginFailure(final int result, String msg) {
		SdkSession.Holder.instance.loginSession.loggedIn = false;
		if (mode == signInMode) {
			notifySignInFailure(result, msg);
		} else if (mode == bindMode) {
			onBindingFailure(msg);
		}

	}

	public static class WorkHandler extends Handler {
		/** 登录成功 **/
		public static final int SIGN_IN_SUCCESS = 1;
		/** 登陆失败 **/
		public static final int SIGN_IN_FAILURE = 2;
		/** 绑定成功 **/
		public static final int FACEBOOK_BINDING_SUCCESS = 3;
		/** 绑定失败 **/
		public static final int FACEBOOK_BINDING_FAILURE = 4;
		/** 账号已绑定 **/
		public static final int FACEBOOK_BIND = 5;
		/** 延时时间 **/
		public static final long DELAY_TIME = 500;

		/**
		 * Weak, so queued messages do not keep the account object alive; handleMessage drops
		 * messages once it is gone.
		 */
		private WeakReference<FacebookAccount> ref;

		public WorkHandler(FacebookAccount fbAccount) {
			ref = new WeakReference<FacebookAccount>(fbAccount);
		}

		@Override
		public void handleMessage(Message msg) {
			FacebookAccount fbAccount = ref.get();
			if (fbAccount == null) {
				return;
			}
			// For SIGN_IN_FAILURE the failure type passed on is msg.what itself (2), with obj as
			// the reason.
			switch (msg.what) {
			case SIGN_IN_SUCCESS:
				fbAccount.notifySignInSuccess();
				break;
			case SIGN_IN_FAILURE:
				String reason = (String) msg.obj;
				fbAccount.notifySignInFailure(msg.what, reason);
				break;
			case FACEBOOK_BINDING_SUCCESS:
				fbAccount.notifyBindSuccess();
				break;
			case FACEBOOK_BINDING_FAILURE:
				String str = (String) msg.obj;
				fbAccount.onBindingFailure(str);
				break;
			case FACEBOOK_BIND:
				// FACEBOOK_BIND is posted when the server answers code 0; handleBindingStatus
				// decides the outcome from forceBind.
				fbAccount.handleBindingStatus();
				break;
			default:
				break;
			}
		}
	}

	private void handleBindingStatus() {
		LoginSession loginSession = SdkSession.Holder.instance.loginSession;
		DebugLog.debug("forceBind:" + loginSession.forceBind);
		// forceBind holds has_bound from the bind response: 1 calls onBind, while any other value,
		// e.g. 0, clears bound and bindConfirmed and reports failure.
		if (loginSession.forceBind == 1) {
			bindingCallback.onBind();
		} else {
			loginSession.bound = false;
			loginSession.bindConfirmed = false;

			onBindingFailure("連鎖失敗！");
		}
	}

	private void notifySignInSuccess() {
		LoginSession loginSession = SdkSession.Holder.instance.loginSession;
		loginSession.loggedIn = true;
		// Saves the login type and whether an email is bound, using the activity as context.
		CommonUtils.putLoginInfo(activity, "loginType", "facebook");
		CommonUtils.putLoginInfo(activity, "isBindEmail", loginSession.hasBoundEmail);
		if (this.signInCallback != null) {
			this.signInCallback.onSuccess(loginSession.signInResult);
		}
	}

	private void notifySignInFailure(int failedType, String msg) {

		// msg may be a resource name or a server message; a non-empty lookup result replaces it,
		// so "com_veldatix_sdk_toast_sign_in_cancel" becomes its localized text, and otherwise msg
		// is kept.
		String str = ResourceUtils.getStringByName(activity, msg);
		if (!str.isEmpty()) {
			msg = str;
		}
		SdkSession.Holder.instance.loginSession.loggedIn = false;
		if (this.signInCallback != null) {
			this.signInCallback.onFailure(failedType, msg);
		}
	}

	/**
	 * A successful binding leaves the user logged in with autoLogin on.
	 */
	private void notifyBindSuccess() {
		LoginSession loginSession = SdkSession.Holder.instance.loginSession;
		loginSession.loggedIn = true;
		loginSession.autoLogin = true;
		this.bindingCallback.onSuccess();
	}

	/**
	 * Also turns autoLogin off; bindingCallback must be set, which startBinding does.
	 */
	private void onBindingFailure(String msg) {
		LoginSession loginSession = SdkSession.Holder.instance.loginSession;
		loginSession.loggedIn = false;
		loginSession.autoLogin = false;
		this.bindingCallback.onFailure(msg);
	}

	private void dispatchLoginRequest(final String userId, final String token) {
		LoginSession loginSession = SdkSession.Holder.instance.loginSession;
		// Sign-in sets loggedIn before the server call; the failure paths clear it again.
		if (mode == signInMode) {
			loginSession.loggedIn = true;
			new Thread(new Runnable() {
				public void run() {
					Message msg = Message.obtain();
					try {
						ResponseEnvelope responseEnvelope = AccountApi
								.loginFacebook(userId, token);
						String message = "";
						int status = 0;
						JSONObject data = null;
						if (responseEnvelope.state != null) {
							status = responseEnvelope.state.optInt("code", 0);
							message = responseEnvelope.state.optString("msg");
							data = responseEnvelope.data;
						}
						// Success needs code 1 and a data object; its fields fill a new
						// SignInResult that replaces the session's.
						if (data != null && status == 1) {
							String email = data.optString("email");
							String uid = data.optString("uid");
							String nickName = data.optString("nick_name");
							String profile = data.optString("profile");
							String sid = data.optString("sid");
							boolean isGameNewReg = data.optInt("isGameNewReg",
									0) == 1 ? true : false;
							boolean platformOldReg = data.optInt(
									"platformOldReg", 0) == 1 ? true : false;
							SignInResult signInResult = new SignInResult();
							signInResult.setEmail(email);
							signInResult.setNickname(nickName);
							signInResult.setUid(uid);
							signInResult.setSid(sid);
							signInResult.setProfile(profile);
							signInResult.setNewRegisterForGame(isGameNewReg);
							signInResult.setOldUserForPlatform(platformOldReg);
							LoginSession loginSession = SdkSession.Holder.instance.loginSession;
							loginSession.signInResult = signInResult;
							String string = loginSession.signInResult
									.getEmail();
							// Only the literal "empty" means no bound email; any other value,
							// including the "" that optString returns for a missing key, counts as
							// bound.
							if ("empty".equals(string)) {
								loginSession.hasBoundEmail = false;
							} else {
								loginSession.hasBoundEmail = true;
							}
							msg.what = WorkHandler.SIGN_IN_SUCCESS;
							workHandler.sendMessage(msg);
							// Returning here skips the failure message posted below.
							return;
						}
						msg.what = WorkHandler.SIGN_IN_FAILURE;
						msg.obj = message;
						workHandler.sendMessage(msg);
					} catch (Exception e) {
						// obj is left null, so handleMessage passes a null reason to
						// notifySignInFailure.
						DebugLog.error("com_veldatix_sdk_toast_sign_in_exception");
						msg.what = WorkHandler.SIGN_IN_FAILURE;
						workHandler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}).start();
		} else if (mode == bindMode) {

			new Thread(new Runnable() {
				public void run() {
					LoginSession loginSession = SdkSession.Holder.instance.loginSession;
					Message msg = Message.obtain();
					String message = "";
					ResponseEnvelope responseEnvelope = AccountApi
							.bindFacebook(userId, token);
					try {
						JSONObject data = null;
						int status = 0;
						if (responseEnvelope.state != null) {
							status = responseEnvelope.state.optInt("code", 0);
							message = responseEnvelope.state.optString("msg");
							data = responseEnvelope.data;
						}
						// Code 1 with data posts FACEBOOK_BINDING_SUCCESS and code 0 with data
						// posts FACEBOOK_BIND; both store has_bound, and getInt throws when it is
						// missing, which the catch reports as failure.
						if (data != null && status == 1) {
							loginSession.forceBind = responseEnvelope.data
									.getInt("has_bound");

							msg.what = WorkHandler.FACEBOOK_BINDING_SUCCESS;
							// Bind results wait DELAY_TIME (500 ms) before the handler acts on
							// them.
							workHandler.sendMessageDelayed(msg,
									WorkHandler.DELAY_TIME);
							return;
						} else if (data != null && status == 0) {
							loginSession.forceBind = responseEnvelope.data
									.getInt("has_bound");
							// 账号已被绑定
							msg.what = WorkHandler.FACEBOOK_BIND;
							workHandler.sendMessageDelayed(msg,
									WorkHandler.DELAY_TIME);

							return;
						}
						msg.what = WorkHandler.FACEBOOK_BINDING_FAILURE;
						msg.obj = message;
						workHandler.sendMessageDelayed(msg,
								WorkHandler.DELAY_TIME);
					} catch (Exception e) {
						msg.what = WorkHandler.FACEBOOK_BINDING_FAILURE;
						// the handler reads obj as a String
						msg.obj = e.toString();
						workHandler.sendMessageDelayed(msg,
								WorkHandler.DELAY_TIME);
						e.printStackTrace();
					}
				}
			}).start();
		}

	}

	/**
	 * Static and needs no init: logs out of Facebook only when the session is marked logged in,
	 * then clears both flags and passes 2 to onSuccess.
	 */
	public static void signOut(final SignOutCallback callback) {
		LoginSession loginSession = SdkSession.Holder.instance.loginSession;
		if (loginSession.loggedIn) {
			LoginManager.getInstance().logOut();
		}
		loginSession.loggedIn = false;
		loginSession.autoLogin = false;
		callback.onSuccess(2);
	}

	/**
	 * 取消消息.
	 */
	private void cancelPendingMessages() {
		// A null token removes every pending message, so delayed bind results queued on
		// workHandler never reach a callback.
		if (workHandler != null)
			this.workHandler.removeCallbacksAndMessages(null);
	}
}
