package com.moloco.sdk.adapter

/**
 * Gives the device's advertising id and whether limit ad tracking is on.
 */
internal interface AdPrivacyService {
    /**
     * A suspend operator: call it from a coroutine, as service().
     */
    suspend operator fun invoke(): AdPrivacyData
}

internal data class AdPrivacyData(val advertisingId: String, val isLimitAdTrackingEnabled: Boolean)
