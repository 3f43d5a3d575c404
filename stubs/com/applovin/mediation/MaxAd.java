// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): one loaded or shown ad.
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    MaxAdFormat getFormat();

    String getAdUnitId();

    String getPlacement();
}
