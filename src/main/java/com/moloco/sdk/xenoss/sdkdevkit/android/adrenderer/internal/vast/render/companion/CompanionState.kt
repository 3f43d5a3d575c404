package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.Companion

/**
 * State of the VAST companion ad.
 *
 * @property companion Companion ad creative.
 */
class CompanionState(val companion: Companion) {
}
