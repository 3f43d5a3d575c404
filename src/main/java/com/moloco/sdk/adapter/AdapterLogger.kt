package com.moloco.sdk.adapter

/**
 * What a mediation adapter logs under: its tag, and whether this is a debug build.
 */
internal class AdapterLogger(val TAG: String, val isDebugBuild: Boolean)
