// Stand-in for the Adjust SDK (an attribution service, not rebuilt): where the install came from.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
}
