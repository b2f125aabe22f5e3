/*
 * Holds the plug-in's shared state in one static instance: the context set by init, the config
 * read from system properties, a theme, a screen helper and the root view while it is shown. init
 * must run before show, getString or Screen.measure, because those read the stored context without
 * a null check. show builds a focusable root over the activity's content, sends Back key-ups to
 * back, then attaches the fragment manager and the tabs. stop undoes this by clearing root,
 * detaching and removing the view. isShowing is worked out from root being set and still attached,
 * so a root removed some other way also counts as not shown.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.naver.plug.cafe.ui.parent.plugfragment.PlugFragmentManager;
import com.naver.plug.cafe.ui.tabs.TabFactory;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.widget.HorizontalListView;
import com.naver.plug.core.LoginManager2;

/**
 * The plug-in's state: the host activity, the config (cafe or lounge mode, ids, server), the
 * screen, the theme and the root view shown over the game.
 */
public class GlinkSdk {

    /**
     * Created eagerly and never replaced, so every static accessor reads the same fields; init
     * only overwrites the context and reloads the config in place.
     */
    private static final GlinkSdk instance = new GlinkSdk();

    /** The community's ids, mode and servers. */
    public final Config config = new Config();
    /**
     * Parsed once when the class loads; Theme parses the same string for its primaryColor.
     */
    public final int highlightColor = Color.parseColor("#03c75a");

    /**
     * Set by init and never cleared here; while it is null, isLandscape, isTablet and
     * isCompactScreen return false and getAppContext returns null.
     */
    private Context context;
    /**
     * Non-null only between show and stop, and isShowing also needs it to still have a parent.
     */
    private ViewGroup root;
    private final Theme theme = new Theme();
    private final Screen screen = new Screen();

    public static GlinkSdk getInstance() {
        return instance;
    }

    /**
     * Binds the plug-in to the game's activity, reads the config again and inits the sign-in
     * delegate that the game handed to LoginManager2.
     */
    public static void init(Context context) {
        instance.context = context;
        // Each call to init rereads every Config field from the current system properties, so
        // property changes take effect only on the next init.
        instance.config.load();
        LoginManager2.init(context);
    }

    public static Context getContext() {
        return instance.context;
    }

    public static Context getAppContext() {
        // Gives null before init instead of throwing.
        return instance.context == null ? null : instance.context.getApplicationContext();
    }

    public static Config getConfig() {
        return instance.config;
    }

    public static Config getSession() {
        return instance.config;
    }

    public static Config getLoungeInfo() {
        return instance.config;
    }

    public static int getCafeId() {
        return instance.config.cafeId;
    }

    public static int getCommunityId() {
        return instance.config.loungeNo;
    }

    public static int getCommunityNo() {
        return getCommunityId();
    }

    /** Cafe mode uses the cafe API; lounge mode the lounge (moot) API. */
    public static boolean isCafeMode() {
        return instance.config.cafeMode;
    }

    public static boolean isCafe() {
        return isCafeMode();
    }

    public static boolean usesCafeApi() {
        return isCafeMode();
    }

    public static boolean isStandaloneMode() {
        // Always false, so usesPlugApi is always false too.
        return false;
    }

    public static boolean usesPlugApi() {
        return isStandaloneMode();
    }

    public static boolean isSamsung() {
        return false;
    }

    public static boolean isDevelopment() {
        // Boolean.getBoolean is true only when glink.release is the text true, in any case, so an
        // unset property makes this return true.
        return !isReleaseMode();
    }

    public static boolean isReleaseMode() {
        return instance.config.release;
    }

    public static boolean isBoardMenuEnabled() {
        return true;
    }

    public static boolean isScrollKeepEnabled() {
        return true;
    }

    public static boolean shouldRestoreScroll() {
        return isScrollKeepEnabled();
    }

    /** Posts and comments can be translated: the community server translates them. */
    public static boolean isTranslateEnabled() {
        return true;
    }

    public static boolean isLoggedIn() {
        String token = LoginManager2.getToken();
        // An empty token counts the same as no token.
        return token != null && !token.isEmpty();
    }

    public static boolean hasValidSession() {
        return isLoggedIn();
    }

    public static boolean isNonActivityContext(Context context) {
        // Also true for null, since instanceof is false for null.
        return !(context instanceof Activity);
    }

    public static String getString(int resId, Object... args) {
        // Throws NullPointerException before init, because the context is read without a check.
        return instance.context.getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static boolean isLandscape() {
        return instance.context != null && instance.context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet() {
        // smallestScreenWidthDp does not change on rotation, so the answer is the same in portrait
        // and landscape.
        return instance.context != null && instance.context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen() {
        return isTablet();
    }

    public static boolean isCompactScreen() {
        // Uses the current height in dp, so the answer can change on rotation: a phone 411 by
        // 731dp is not compact in portrait, but in landscape its height drops below 400 and this
        // returns true.
        return instance.context != null && instance.context.getResources().getConfiguration().screenHeightDp < 400;
    }

    public static Theme getTheme() {
        return instance.theme;
    }

    public static Screen getScreen() {
        return instance.screen;
    }

    public static Screen getScreenSize() {
        return instance.screen;
    }

    public static Screen getScreenInfo() {
        return instance.screen;
    }

    public static Screen getDisplaySize() {
        // Unlike the other Screen getters, this rereads the display metrics first, so init must
        // have run.
        return instance.screen.measure();
    }

    public static Screen getSizeHelper() {
        return instance.screen;
    }

    public static Screen getScreenHelper() {
        return instance.screen;
    }

    public static boolean isShowing() {
        // A set root is not enough; it must also still be attached, so a root removed outside stop
        // counts as not shown.
        return instance.root != null && instance.root.getParent() != null;
    }

    /**
     * Shows the plug-in's root (glink, glink_contents) over the activity's content and its tabs;
     * when it is shown already, its tab or article is opened in it.
     */
    static void show(Activity activity, StartTo startTo) {
        // A second show builds no new root; it moves the open plug-in to the requested tab, and to
        // the article if there is one.
        if (isShowing()) {
            TabNavigator.selectTab(startTo.tab);
            // -1 means no article, which is how StartTo.home builds its start.
            if (startTo.articleId != -1) {
                TabNavigator.openArticle(startTo.articleId);
            }
            return;
        }
        FrameLayout root = new FrameLayout(activity) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Back is consumed on both key-down and key-up, so the activity never gets it, but
                // back runs only on key-up, so one press closes one level.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        back(activity);
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout.
        LayoutInflater.from(activity).inflate(R.layout.glink_root, root, true);
        PlugFragmentManager.hideUnder(root.findViewById(R.id.glink), (ViewGroup) root.findViewById(R.id.glink_contents));
        // The root is made focusable in touch mode and focused once it is added, so key events,
        // Back included, reach the dispatchKeyEvent override.
        root.setFocusableInTouchMode(true);
        // Recorded before the view is attached; stop reads this field to find the view it removes.
        instance.root = root;
        activity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.requestFocus();
        PlugFragmentManager.getInstance().attach(root);
        // A new tab factory is set on every show, before showTabs reads startTo's tab and article.
        TabNavigator.setFactory(new TabFactory.DefaultTabFactory());
        TabNavigator.showTabs(activity, root, startTo);
    }

    /**
     * Back: the top screen or dialog closes; with none left the plug-in stops.
     */
    public static void back(Activity activity) {
        // A false result from popBackStack means nothing was left to close, so the plug-in stops.
        if (!PlugFragmentManager.getInstance().popBackStack()) {
            stop(activity, true);
        }
    }

    /**
     * Removes the plug-in's views from the activity and returns to the game.
     */
    public static void stop(Activity activity, boolean notify) {
        ViewGroup root = instance.root;
        // Cleared first, so isShowing reports false right away, even if the view had no parent.
        instance.root = null;
        PlugFragmentManager.getInstance().detach();
        // detach runs even when there is no root or the root is already detached; only the view
        // removal is skipped.
        if (root != null && root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    /** Enables a view and lets it show its enabled state. */
    public void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        // Disabled views are drawn at 40% opacity, enabled views fully opaque.
        view.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * The community the plug-in shows. System properties: glink.mode (cafe or lounge),
     * glink.server (the community server; by default the platform's server, veldatix.server, on
     * this machine), glink.cafeId, glink.loungeNo.
     */
    public static class Config {
        public boolean cafeMode = true;
        public boolean release;
        public int cafeId;
        public int loungeNo;
        public String apiHost;
        public String videoHost;

        void load() {
            // Any mode value other than lounge, including a misspelling, selects cafe mode.
            cafeMode = !"lounge".equals(System.getProperty("glink.mode", "cafe"));
            release = Boolean.getBoolean("glink.release");
            // A missing or non-numeric property falls back to 1, as Integer.getInteger does.
            cafeId = Integer.getInteger("glink.cafeId", 1);
            loungeNo = Integer.getInteger("glink.loungeNo", 1);
            // glink.server takes priority; the second property is used only when glink.server is
            // unset, and the built-in default only when both are unset.
            apiHost = System.getProperty("glink.server", System.getProperty("veldatix.server", "http://127.0.0.1:8780"));
            // Set when load runs, so videoHost follows apiHost only after the next init.
            videoHost = apiHost + "/video";
        }

        public int getCafeId() {
            return cafeId;
        }

        public int getLoungeId() {
            return loungeNo;
        }

        public int getLoungeNo() {
            return loungeNo;
        }
    }

    /** The plug-in's colours. */
    public static class Theme {
        public final int primaryColor = Color.parseColor("#03c75a");
        public final int themeColor = primaryColor;
        public final int themeColors = primaryColor;

        public void tint(View view) {
            // Only ImageViews are tinted; other views are left as they are.
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(primaryColor);
            }
        }

        public void applyThemeColor(View view) {
            tint(view);
        }

        /** A menu button: the theme colour when checked, grey otherwise. */
        public void styleRadioButton(RadioButton button, boolean bold) {
            // The empty state set matches any state, so it must come last; it makes every
            // unchecked button grey.
            button.setTextColor(new android.content.res.ColorStateList(
                    new int[][]{{android.R.attr.state_checked}, {}}, new int[]{primaryColor, Color.GRAY}));
            // Bold is only ever added here, so passing false keeps any bold style the button
            // already has.
            if (bold) {
                button.setTypeface(null, android.graphics.Typeface.BOLD);
            }
        }

        public void applyButtonColor(RadioButton button, boolean bold) {
            styleRadioButton(button, bold);
        }

        /** The popular strip: a light shade of the theme colour behind its items. */
        public void styleHorizontalList(HorizontalListView list) {
            // Alpha 24 of 255 is about 9% opacity, so whatever is behind the list shows through.
            list.setBackgroundColor(Color.argb(24, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor)));
        }
    }

    /** The display's size, and sizing of views in dp. */
    public static class Screen {
        public int width;
        public int height;

        Screen measure() {
            // Reads the stored context, so init must have run; width and height are overwritten on
            // every call.
            DisplayMetrics metrics = instance.context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            return this;
        }

        public Point getSize() {
            // Measures again first, so the point matches the current orientation.
            measure();
            return new Point(width, height);
        }

        public int getWidth() {
            return measure().width;
        }

        public void resize(View view, int widthDp, int heightDp) {
            // dp values are multiplied by the density and rounded: 48dp at density 2.75 gives
            // 132px.
            float density = view.getResources().getDisplayMetrics().density;
            // The view must already have layout params, because they are read and changed in
            // place.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = Math.round(widthDp * density);
            params.height = Math.round(heightDp * density);
            view.setLayoutParams(params);
        }

        public void setSize(View view, int widthDp, int heightDp) {
            resize(view, widthDp, heightDp);
        }
    }
}
