// Stand-in for Amazon Publisher Services (an ad service, not rebuilt): a bid request, written as a
// log line; it answers on the main looper, failure for an empty slot id and success otherwise.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        boolean filled = sizes.length > 0;
        for (DTBAdSize size : sizes) {
            Log.i("DTBAdRequest", "loadAd " + size.slotUUID + " " + size.width + "x" + size.height);
            if (size.slotUUID == null || size.slotUUID.isEmpty())
                filled = false;
        }
        boolean success = filled;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success)
                callback.onSuccess(new DTBAdResponse());
            else
                callback.onFailure(new AdError());
        });
    }
}
