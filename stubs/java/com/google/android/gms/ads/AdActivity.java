// Stand-in for Google Mobile Ads' full-screen AdActivity: the ad service is not rebuilt here. A
// plain screen naming the ad unit; "Watch to end" earns the reward and closes, "Close" or back
// closes early without it.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class AdActivity extends Activity {
    private RewardedAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = RewardedAd.showing;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Rewarded ad " + getIntent().getStringExtra("adUnitId"));
        layout.addView(title);
        Button watch = new Button(this);
        watch.setText("Watch to end");
        watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward is fixed at type "reward" and amount 1, whereas Google Mobile Ads
                // reports the type and amount configured for the ad unit.
                ad.showCallback.onUserEarnedReward(new RewardItem() {
                    @Override
                    public String getType() {
                        return "reward";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                close();
            }
        });
        layout.addView(watch);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        layout.addView(close);
        setContentView(layout);
        ad.showCallback.onRewardedAdOpened();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        finish();
        RewardedAd.showing = null;
        ad.showCallback.onRewardedAdClosed();
    }
}
