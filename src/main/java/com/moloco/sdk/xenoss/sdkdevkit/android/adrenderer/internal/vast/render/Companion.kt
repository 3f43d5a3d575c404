package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

/**
 * A VAST companion creative, shown beside or after the linear one.
 */
class Companion
