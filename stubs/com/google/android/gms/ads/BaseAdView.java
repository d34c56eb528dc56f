// Stand-in for AdMob's banner view. There is no ad service here: every load fails with "no fill"
// (code 3), so the app's listener keeps the banner hidden.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

public class BaseAdView extends ViewGroup {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * AdMob's loadAd throws if size or unit id is unset.
     */
    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(new LoadAdError(3, "No fill for " + adUnitId));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
