// Stand-in for Amazon Publisher Services (an ad service, not rebuilt): a bid request's answer.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);

    void onFailure(AdError error);
}
