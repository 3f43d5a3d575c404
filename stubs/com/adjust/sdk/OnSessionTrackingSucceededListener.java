// Stand-in for the Adjust SDK (an attribution service, not rebuilt): session tracking answers.
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {
    void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess success);
}
