// Stand-in for the Adjust SDK (an attribution service, not rebuilt): session tracking failures.
package com.adjust.sdk;

public interface OnSessionTrackingFailedListener {
    void onFinishedSessionTrackingFailed(AdjustSessionFailure failure);
}
