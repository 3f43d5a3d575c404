/*
 * Forwards each MAX paid-revenue event to MaxManager, to the Adjust manager when it exists, and to
 * BlackoutManager.
 */
package barcelona.blackout.max;

import barcelona.blackout.adjust.AdjustManager;
import barcelona.blackout.android.BlackoutManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

public class RevenueListener
implements MaxAdRevenueListener {
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // Revenue is converted to rounded micros; for example, 0.0023 becomes 2300.
        Long revenueMicros = new Long( Math.round(ad.getRevenue() * 1E6) );
        String network = ad.getNetworkName();
        String adUnitName = ad.getAdUnitId();
        MaxAdFormat format = ad.getFormat();
        MaxManager.instance.OnAdImpression(format.getDisplayName().toLowerCase(), network.toLowerCase(), adUnitName, revenueMicros);
        AdjustManager adjust = AdjustManager.instance;
        if (null != adjust)
            adjust.OnAdImpression(ad);
        BlackoutManager.instance.OnMaxAdRevenue(ad);
    }
}
