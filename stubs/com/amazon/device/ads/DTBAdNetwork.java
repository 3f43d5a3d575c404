// Stand-in for Amazon Publisher Services (an ad service, not rebuilt): the mediation network.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
