package com.moloco.sdk.internal

import android.util.Log

/**
 * The SDK's log.
 */
internal object MolocoLogger {
    /**
     * Logs a mediation adapter's message under its tag; only debug builds write it.
     */
    fun adapter(tag: String, isDebugBuild: Boolean, message: String) {
        // Release builds drop the message, so nothing reaches logcat.
        if (isDebugBuild) Log.d(tag, message)
    }
}
