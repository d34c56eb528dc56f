/*
 * Builds a standard-size AdMob banner inside a layout supplied by the caller. The layout is hidden
 * on construction and becomes visible only when BannerAdListener reports a loaded ad, so a failed
 * load leaves no empty strip.
 */
package in.garnezo.whitelabel.utility;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import in.garnezo.rrb.R;

public class BannerAd {

    final RelativeLayout container;

    final Context context;

    public BannerAd(
            Context context,
            RelativeLayout container) {
        this.context = context;
        this.container = container;

        // Stays hidden until onAdLoaded in BannerAdListener shows it.
        container.setVisibility(View.GONE);
    }

    public void loadBannerAd() {
        Log.d("arl:MyBannerAd:", "getBannerAd");
        BaseAdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.BANNER);

        mAdView.setAdUnitId(context.getResources().getString(R.string.BANNER_AD_UNIT_ID));

        mAdView.setAdListener(new BannerAdListener(this));

        AdRequest adRequest = new AdRequest.Builder().build();
        Log.d("arl:MyBannerAd:", "ad ending");

        // Loading is asynchronous. The view is added at once but stays unseen inside the GONE
        // container until the listener shows it.
        mAdView.loadAd(adRequest);

        container.addView(mAdView);

    }
}
