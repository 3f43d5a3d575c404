package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.Linear

/**
 * State of the VAST linear ad.
 *
 * @property linear Linear ad creative.
 * @property positionMillis Current playback position in milliseconds.
 * @property mute Current mute state.
 */
class LinearState(
    val linear: Linear,
    val positionMillis: Int,
    val mute: Boolean
) {
}
