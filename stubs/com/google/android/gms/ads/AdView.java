// Stand-in for the Google Mobile Ads SDK's banner view (an ad service, not served here): it shows a
// plain placeholder bar with the word "Ad" where a banner would be. See README, "Stand-ins".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.parseColor("#546E7A"));
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest request) {
        Log.d("AdView", "placeholder banner shown instead of an ad");
    }

    public void pause() {
    }

    public void resume() {
    }
}
