/*
 * Handles banner load results for one BannerAd and reads its package-private container and context
 * fields. A successful load shows the container and a failure leaves it hidden. Each outcome is
 * reported as an "Ads-BANNER" analytics event.
 */
package in.garnezo.whitelabel.utility;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.presenter.AppUtils;

class BannerAdListener extends AdListener {

    final BannerAd bannerAd;

    BannerAdListener(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        Log.d("arl:MyBannerAd:", "onAdFailedToLoad");
        try {
            // Tracking errors are caught so they do not escape the ad callback.
            AppUtils.trackEvent(bannerAd.context, "Ads-BANNER", "failed", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded() {
        Log.d("arl:MyBannerAd:", "onAdLoaded");
        bannerAd.container.setVisibility(View.VISIBLE);
        try {
            AppUtils.trackEvent(bannerAd.context, "Ads-BANNER", "displayed", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdOpened() {

    }
}
