package com.naver.glink.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.naver.plug.cafe.ui.tabs.Tab;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.ui.article.main.ArticlesMainFragmentView;
import com.naver.plug.ui.banner.BannersFragmentView;
import com.naver.plug.ui.profile.ProfileMainFragmentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlinkTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Glink.stop(activity);
    }

    private View tabPage() {
        return ((ViewGroup) activity.findViewById(R.id.tab_page)).getChildAt(0);
    }

    private void tap(String text) {
        ViewGroup bar = activity.findViewById(R.id.tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            if (text.equals(((android.widget.TextView) button).getText().toString())) {
                button.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startHomeShowsTheTabsOverTheGameAndBackReturnsToIt() {
        Glink.startHome(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(GlinkSdk.isShowing());
        assertNotNull(activity.findViewById(R.id.glink));
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildCount());
        assertTrue(tabPage() instanceof BannersFragmentView);

        tap("Articles");
        assertTrue(tabPage() instanceof ArticlesMainFragmentView);
        assertEquals(Tab.Type.NOTICE, TabNavigator.getSelectedType());
        tap("Profile");
        assertTrue(tabPage() instanceof ProfileMainFragmentView);

        View root = activity.findViewById(R.id.glink).getRootView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(GlinkSdk.isShowing());
        assertFalse(activity.isFinishing());
    }
}
