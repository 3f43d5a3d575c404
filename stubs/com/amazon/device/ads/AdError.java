// Stand-in for Amazon Publisher Services (an ad service, not rebuilt): a failed bid request.
package com.amazon.device.ads;

public class AdError {
}
