package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

/**
 * A VAST linear (video) creative.
 */
class Linear
