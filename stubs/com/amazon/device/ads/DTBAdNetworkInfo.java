// Stand-in for Amazon Publisher Services (an ad service, not rebuilt): the mediation network info.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    private final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }

    DTBAdNetwork getNetwork() {
        return network;
    }
}
