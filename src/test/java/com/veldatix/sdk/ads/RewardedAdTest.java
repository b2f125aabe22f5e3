package com.veldatix.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.UserExtraData;
import com.veldatix.sdk.interfaces.YGRewardedAdCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    private int completed;

    @Test
    public void watchedAdRewardsAndEarlyCloseDoesNot() {
        SdkSession.InstanceHolder.instance.adMobIdMapping.put("chest", "unit-chest");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UserExtraData role = new UserExtraData();
        role.uid = "u1";
        role.serverId = "s1";
        role.roleId = "r1";
        AdsManager.getInstance().configure(game, role);
        shadowOf(Looper.getMainLooper()).idle();

        watch(game, "Watch to end");
        assertEquals(1, completed);
        watch(game, "Close");
        assertEquals(1, completed);
    }

    private void watch(Activity game, String button) {
        AdsManager.getInstance().showRewardedAd(game, "chest", new YGRewardedAdCallback() {
            @Override
            public void onCompleted() {
                completed++;
            }
        });
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        Activity ad = Robolectric.buildActivity(AdActivity.class, shown).setup().get();
        ViewGroup screen = (ViewGroup) ad.findViewById(android.R.id.content);
        ViewGroup column = (ViewGroup) screen.getChildAt(0);
        for (int i = 0; i < column.getChildCount(); i++) {
            View child = column.getChildAt(i);
            if (button.contentEquals(((TextView) child).getText())) child.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
