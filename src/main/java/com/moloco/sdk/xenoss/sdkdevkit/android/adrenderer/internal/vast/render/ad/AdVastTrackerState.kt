package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad

/**
 * State of the VAST tracking events for the current ad.
 *
 * @property impressions List of impression tracking URLs.
 * @property close List of close tracking URLs.
 * @property errors List of error tracking URLs.
 * @property clicks List of click tracking URLs.
 */
class AdVastTrackerState(
    val impressions: List<String>?,
    val close: List<String>?,
    val errors: List<String>?,
    val clicks: List<String>?
) {
}
