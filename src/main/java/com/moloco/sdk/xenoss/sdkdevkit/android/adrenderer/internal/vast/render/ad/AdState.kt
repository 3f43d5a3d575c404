package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionState
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearState

/**
 * Represents the state of an individual ad.
 *
 * @property linearState State of the VAST linear ad.
 * @property companionState State of the VAST companion ad. Null if this ad does not include a companion banner.
 * @property adVastTrackerState State of the VAST tracking events.
 * @property currentAdPart Indicates which part of the ad is currently active; `null` if none.
 */
class AdState(
    val linearState: LinearState,
    val companionState: CompanionState?,
    val adVastTrackerState: AdVastTrackerState,
    val currentAdPart: Boolean? = null
) {}
