/*
 * Creates and controls one adaptive banner view laid over the activity content. The constructor
 * sizes the view from the adaptive banner height plus the display-cutout safe insets and adds it
 * hidden. On the UI thread it then asks the Amazon bidder for a bid before letting MAX load, so
 * the bid result goes along with the MAX request. Once loaded, the banner is shown unless
 * MaxManager.bannerHidden is set. The show and hide methods switch visibility and auto-refresh
 * together, and view work is posted to the UI thread.
 */
package barcelona.blackout.max;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

public class Banner implements MaxAdViewAdListener {
    
    /**
     * Set once at construction; decides both the view gravity and the layout-params gravity.
     */
    boolean bannerAtTop;
    private MaxAdView adView;

    public Banner(final String id, boolean at_top, final String amazonAdSlotId)
    {
        GetDpWidth();
        bannerAtTop = at_top;
        // The adaptive height is in dp and is converted to pixels for the layout params; for
        // example, 50 dp at density 2.0 gives 100 px.
        int height = MaxAdFormat.BANNER.getAdaptiveSize( MaxManager.instance.unityActivity ).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx( MaxManager.instance.unityActivity, height);

        adView = new MaxAdView( id, MaxManager.instance.unityActivity );
        adView.setListener(this);
        adView.setRevenueListener(MaxManager.instance.revenueListener);
        // Starts GONE so nothing appears before a fill; onAdLoaded or show makes it visible.
        adView.setVisibility(View.GONE);
        if (bannerAtTop)
            adView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        else
             adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);    
        adView.setExtraParameter( "adaptive_banner", "true" );
        final FrameLayout.LayoutParams layoutParams = getLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
        public void run() {
            MaxManager.instance.unityActivity.addContentView(adView, layoutParams);
            AppLovinSdkUtils.Size adSize = MaxAdFormat.BANNER.getSize();
            DTBAdSize amazonSize = new DTBAdSize(adSize.getWidth(), adSize.getHeight(), amazonAdSlotId);
            DTBAdRequest loader = new DTBAdRequest();
            loader.setSizes(amazonSize);
            // Both outcomes end in loadAd. The bid response or the error is first attached as a
            // local extra parameter, so a failed bid still leads to a MAX load.
            loader.loadAd(new DTBAdCallback() 
            {
                @Override
                public void onSuccess(@NonNull final DTBAdResponse dtbAdResponse) {
                    adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    adView.loadAd();
                }

                @Override
                public void onFailure(@NonNull final AdError adError) {
                    adView.setLocalExtraParameter("amazon_ad_error", adError);
                    adView.loadAd();
                }
            });
        }});
    }

    // MAX Ad Listener
    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        // Honours the shared hidden flag, so a banner that finishes loading after HideBanner stays
        // hidden; auto-refresh is only started through show.
        if (!MaxManager.instance.bannerHidden) show();
    }
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {}

    /**
     * Raises the view above its siblings in the content layout; Interstitial calls this after a
     * full-screen ad closes.
     */
    public void PutBannerOnTop()
    {
        adView.bringToFront();
    }
    @Override
    public void onAdClicked(final MaxAd maxAd) {}

    @Override
    public void onAdExpanded(final MaxAd maxAd) {}

    @Override
    public void onAdCollapsed(final MaxAd maxAd) {}

    @Override
    public void onAdDisplayed( final MaxAd maxAd ) {}

    @Override
    public void onAdHidden( final MaxAd maxAd ) {}

    @Override
    public void onAdDisplayFailed( final MaxAd maxAd, final MaxError error ) {}

    /**
     * View changes are posted to the UI thread. Visibility and auto-refresh are switched together,
     * so the banner only refreshes while visible.
     */
    public void show()
    {
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
                public void run() {
                    adView.setVisibility(View.VISIBLE);
                    adView.startAutoRefresh();
                }
            }
        );
    }
    public void hide()
    {
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
            public void run() 
            {
                adView.setVisibility(View.GONE);
                adView.stopAutoRefresh();
            }
        }
    );
    }
    /**
     * Once the posted task has run, adView is null, so show, hide and PutBannerOnTop must not be
     * called on this Banner afterwards.
     */
    public void destroy()
    {
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
            public void run() 
            {
                adView.destroy();
                adView = null;
            }
        }
    );
    }

    float GetDpWidth() {
        DisplayMetrics displayMetrics = MaxManager.instance.unityActivity.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels / displayMetrics.density;
    }

        /**
         * Pixel insets for the four screen edges; all stay zero where no cutout information is
         * available.
         */
        private class Insets {
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
    }

    /**
     * Reads safe insets from the display cutout, which exists from API 28. All four values stay 0
     * on older versions, with no window, when the decor view has no root insets yet, or when there
     * is no cutout.
     */
    private Banner.Insets getSafeInsets() {
        final Banner.Insets insets = new Banner.Insets();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = MaxManager.instance.unityActivity.getWindow();
            if (window!=null) {
                View decorView = window.getDecorView();

                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets!=null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        insets.top = displayCutout.getSafeInsetTop();
                        insets.left = displayCutout.getSafeInsetLeft();
                        insets.bottom = displayCutout.getSafeInsetBottom();
                        insets.right = displayCutout.getSafeInsetRight();
                    }
                }
            }
        }
        return insets;
    }

    private FrameLayout.LayoutParams getLayoutParams(int width, int height)
    {	
        final Banner.Insets insets = getSafeInsets();
        // Worked example: a 100 px banner with a 40 px bottom safe inset gets a 140 px tall frame
        // and a 40 px bottom margin; all four insets become margins whether the banner sits at top
        // or bottom.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height+insets.bottom);
        if (bannerAtTop)
        {
            // Align the banner to be top-center
            params.gravity = Gravity.TOP | Gravity.CENTER;
        }
        else
        {
            // Align the banner to be bottom-center
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        }
        params.bottomMargin = insets.bottom;
        params.rightMargin = insets.right;
        params.leftMargin = insets.left;
        params.topMargin = insets.top;
        return params;
    }
}
