// Stand-in for the Adjust SDK (an attribution service, not rebuilt): attribution answers.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
