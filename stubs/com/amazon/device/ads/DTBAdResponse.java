// Stand-in for Amazon Publisher Services (an ad service, not rebuilt): a bid.
package com.amazon.device.ads;

public class DTBAdResponse {
}
