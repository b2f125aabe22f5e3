package mygame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.vending.billing.PlayStoreInstaller;
import com.veldatix.sdk.utils.ResourceUtils;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The start: runs the app under Robolectric with the stand-in server, playing the game engine's and
 * the device's part. It reads lines from standard input:
 * {@code <JavaFuncs method> [argument]}, {@code tap <id name or text> [n]},
 * {@code type <id name> <text>}, {@code back}, {@code views}, {@code shot <file.png>}; after each
 * line it lets the main looper and the background work settle. Started by {@link #main}, not by the
 * test run (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameHost {
    /** The shown activities, the top last, each with the request code it was started for. */
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    /** The app's request for permissions that the user has not answered yet. */
    private Intent permissionRequest;
    private Intent pickRequest;
    private final Set<ShadowActivity.IntentSenderRequest> answeredSenders = new HashSet<>();

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(GameHost.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServer server = startServer();
        // The device lets the game draw over other apps (the SDK's floating menu).
        ShadowSettings.setCanDrawOverlays(true);
        // The device has the Play Store and Play services, whose parts the stand-ins play.
        PlayStoreInstaller.install(RuntimeEnvironment.getApplication());
        shown.add(Robolectric.buildActivity(MainActivity.class).setup());
        requestCodes.add(-1);
        settle();
        showStartedActivities();
        System.out.println("ready (server " + server.address() + ")");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                command(line);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle();
            showStartedActivities();
            for (View root : roots()) {
                prepareVideos(root);
            }
        }
        server.stop();
    }

    /**
     * Answers the app's request for permissions as the user does in Android's dialog; allowed ones
     * stay granted.
     */
    public static void answerPermissions(Activity activity, Intent request, boolean allow) {
        String[] names = request.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PERMISSION_NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Lets the next game activity initialise the SDK again: the SDK is one object per process. */
    public static void forgetInit() throws Exception {
        java.lang.reflect.Field initialized = com.veldatix.sdk.VeldaTixSDKBase.class.getDeclaredField("hasInitialized");
        initialized.setAccessible(true);
        initialized.set(com.veldatix.sdk.VeldaTixSDK.getInstance(), false);
    }

    /** Starts the stand-in server with the app's own id and key registered. */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start();
        server.apps.put(ResourceUtils.getString(RuntimeEnvironment.getApplication(), "veldatix_app_id"),
                ResourceUtils.getString(RuntimeEnvironment.getApplication(), "veldatix_app_key"));
        return server;
    }

    private void command(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : null;
        switch (words[0]) {
            case "tap": {
                String[] target = rest.split(" (?=\\d+$)");
                View view = find(target[0], target.length > 1 ? Integer.parseInt(target[1]) : 1);
                System.out.println(view == null ? "no view " + target[0] : "tapped " + describe(view));
                if (view != null && !click(view)) {
                    // A view without a click listener (the floating icon, a check box) reads the touch
                    // itself, as a finger's would reach it.
                    View touched = clickable(view);
                    long now = SystemClock.uptimeMillis();
                    touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
                }
                break;
            }
            case "swipe": {
                // A finger drawn over four tenths of the view, in 100 ms, from its middle.
                String[] parts = rest.split(" ");
                View view = find(parts[0], 1);
                int way = parts.length > 1 ? "left up right down".indexOf(parts[1]) : -1;
                if (view == null || way < 0) {
                    System.out.println(view == null ? "no view " + parts[0] : "swipe <view> left|right|up|down");
                    break;
                }
                int[] at = new int[2];
                view.getLocationInWindow(at);
                float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
                float dx = way == 0 ? -0.4f * view.getWidth() : way == 8 ? 0.4f * view.getWidth() : 0;
                float dy = way == 5 ? -0.4f * view.getHeight() : way == 14 ? 0.4f * view.getHeight() : 0;
                View root = view.getRootView();
                long down = SystemClock.uptimeMillis();
                for (int i = 0; i <= 11; i++) {
                    int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    float step = Math.min(i, 10) / 10f;
                    root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, x + dx * step, y + dy * step, 0));
                }
                System.out.println("swiped " + describe(view) + " " + parts[1]);
                break;
            }
            case "type": {
                String[] parts = rest.split(" ", 2);
                View view = find(parts[0], 1);
                if (view instanceof EditText) {
                    ((EditText) view).setText(parts.length > 1 ? parts[1] : "");
                } else {
                    System.out.println("no text field " + parts[0]);
                }
                break;
            }
            case "pick":
                // The device's picker hands back the file it is given.
                if (pickRequest == null) {
                    System.out.println("no picker open");
                } else {
                    shadowOf(shown.get(shown.size() - 1).get()).receiveResult(pickRequest, Activity.RESULT_OK,
                            new Intent().setData(android.net.Uri.fromFile(new java.io.File(rest).getAbsoluteFile())));
                    pickRequest = null;
                }
                break;
            case "allow":
            case "deny":
                if (permissionRequest == null) {
                    System.out.println("no permission asked");
                } else {
                    answerPermissions(shown.get(shown.size() - 1).get(), permissionRequest, words[0].equals("allow"));
                    permissionRequest = null;
                }
                break;
            case "back": {
                // Keys go to the top window that takes focus, never to the floating menu's.
                View top = null;
                for (View root : roots()) {
                    if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags
                            & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                        top = root;
                    }
                }
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
            case "views":
                for (View root : roots()) {
                    list(root, "");
                }
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                break;
            case "shot": {
                View top = roots().get(roots().size() - 1);
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()),
                        Bitmap.Config.ARGB_8888);
                top.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(rest)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + rest);
                break;
            }
            default:
                callGame(words[0], rest);
        }
    }

    /** Calls JavaFuncs as the game's script does, and prints what it returns. */
    private static void callGame(String name, String argument) throws Exception {
        for (Method method : JavaFuncs.class.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == (argument == null ? 0 : 1)) {
                Object result = argument == null ? method.invoke(null) : method.invoke(null, argument);
                if (method.getReturnType() != void.class) {
                    System.out.println("=> " + result);
                }
                return;
            }
        }
        System.out.println("unknown: " + name);
    }

    /**
     * Taps a view as a touch would: the view, or the first clickable view around it, or the row of
     * a list around it (the list's item click). False when nothing took the tap.
     */
    private static boolean click(View view) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.isClickable()) {
                break;
            }
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                return list.performItemClick(child, position, list.getItemIdAtPosition(position));
            }
        }
        View touched = clickable(view);
        return touched.hasOnClickListeners() && touched.performClick();
    }

    /** The view, or the nearest clickable one around it (a list row), which a touch on it reaches. */
    private static View clickable(View view) {
        for (View around = view; around != null;
                around = around.getParent() instanceof View ? (View) around.getParent() : null) {
            if (around.isClickable()) {
                return around;
            }
        }
        return view;
    }

    private static List<View> roots() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.isShown()) {
                roots.add(root);
            }
        }
        return roots;
    }

    /** The n-th shown view, top window first, whose id name or text is the given one. */
    private static View find(String key, int n) {
        List<View> roots = roots();
        List<View> found = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0; i--) {
            collect(roots.get(i), key, found);
        }
        return found.size() >= n ? found.get(n - 1) : null;
    }

    private static void collect(View view, String key, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (key.equals(idName(view)) || key.equals(view.getClass().getSimpleName())
                || view instanceof TextView && key.equals(String.valueOf(((TextView) view).getText()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), key, found);
            }
        }
    }

    private static void list(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (id != null || text || view.isClickable()) {
            System.out.println(indent + describe(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list(((ViewGroup) view).getChildAt(i), id != null || text ? indent + "  " : indent);
            }
        }
    }

    /** The device's player has each video that is given an address ready at once. */
    private static void prepareVideos(View view) {
        if (view instanceof VideoView && shadowOf((VideoView) view).getVideoURIString() != null
                && prepared.add(shadowOf((VideoView) view).getVideoURIString() + view.hashCode())
                && shadowOf((VideoView) view).getOnPreparedListener() != null) {
            shadowOf((VideoView) view).getOnPreparedListener().onPrepared(null);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            prepareVideos(((ViewGroup) view).getChildAt(i));
        }
    }

    private static String describe(View view) {
        String id = idName(view);
        return (id == null ? "-" : id) + " " + view.getClass().getSimpleName()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                + (view instanceof VideoView && ((VideoView) view).isPlaying()
                        ? " playing " + shadowOf((VideoView) view).getVideoURIString() : "");
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Shows each activity that the shown ones started, and hands each finished one's result back
     * to the activity that asked for it, as Android does.
     */
    private void showStartedActivities() {
        for (boolean changed = true; changed; ) {
            changed = false;
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                int requestCode = -1;
                for (ActivityController<? extends Activity> controller : shown) {
                    ShadowActivity.IntentForResult forResult =
                            shadowOf(controller.get()).peekNextStartedActivityForResult();
                    if (forResult != null && forResult.intent == started) {
                        requestCode = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;
                    }
                    // A screen started through an intent sender (a purchase) answers that request.
                    ShadowActivity.IntentSenderRequest sent = shadowOf(controller.get()).getLastIntentSenderRequest();
                    if (requestCode < 0 && sent != null && answeredSenders.add(sent)) {
                        requestCode = sent.requestCode;
                    }
                }
                show(started, requestCode);
                changed = true;
            }
            ActivityController<? extends Activity> top = shown.get(shown.size() - 1);
            if (shown.size() > 1 && top.get().isFinishing()) {
                int requestCode = requestCodes.remove(shown.size() - 1);
                shown.remove(shown.size() - 1);
                ShadowActivity finished = shadowOf(top.get());
                top.pause().stop().destroy();
                Activity caller = shown.get(shown.size() - 1).get();
                if (requestCode >= 0) {
                    // Handed back through its request, the result reaches the fragment that asked
                    // for it, if one did.
                    shadowOf(caller).receiveResult(top.get().getIntent(), finished.getResultCode(),
                            finished.getResultIntent());
                }
                shown.get(shown.size() - 1).resume();
                changed = true;
            }
            settle();
        }
    }

    private void show(Intent intent, int requestCode) {
        if (REQUEST_PERMISSIONS.equals(intent.getAction())) {
            permissionRequest = intent;
            System.out.println("[device] asks for " + String.join(", ", intent.getStringArrayExtra(PERMISSION_NAMES))
                    + ": allow / deny");
            return;
        }
        if (Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
            pickRequest = intent;
            System.out.println("[device] picker for " + intent.getType() + ": pick <file>");
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("no activity for " + intent.toUri(0));
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            shown.get(shown.size() - 1).pause();
            shown.add(Robolectric.buildActivity(type, intent).setup());
            requestCodes.add(requestCode);
            System.out.println("shown " + component.getShortClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("no activity " + component.getClassName());
        }
    }

    /**
     * Runs the main looper, with its clock following real time, until the app's own threads have
     * ended (or wait for nothing but a signal) and nothing is due within a second (at most 20 s).
     */
    /** The videos that the device's player has ready (address and view). */
    private static final java.util.Set<String> prepared = new java.util.HashSet<>();

    public static void settle() {
        long end = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            boolean working = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                working |= thread != Thread.currentThread() && thread.getName().startsWith("Thread-")
                        && thread.isAlive() && thread.getState() != Thread.State.WAITING;
            }
            java.time.Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            boolean due = next.toMillis() != 0 && next.toMillis() - SystemClock.uptimeMillis() < 1000;
            if (working || due) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 100) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
