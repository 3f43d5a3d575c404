// Stand-in for the Adjust SDK (an attribution service, not rebuilt): a session tracking answer.
package com.adjust.sdk;

public class AdjustSessionFailure {
}
