package com.applovin.mediation.adapters.moloco

import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.moloco.sdk.publisher.MolocoPrivacy

/**
 * The version of this MAX adapter, sent with each Moloco load.
 */
const val MOLOCO_MAX_VERSION = "1.0.0.0"

/**
 * Hands the user's privacy choices that MAX passed with the request on to Moloco.
 */
internal fun setPrivacy(parameters: MaxAdapterResponseParameters) {
    // Built anew from this request's parameters on each call; nothing is kept here between
    // requests.
    MolocoPrivacy.setPrivacy(
        MolocoPrivacy.PrivacySettings(
            isUserConsent = parameters.hasUserConsent(),
            isAgeRestrictedUser = parameters.isAgeRestrictedUser(),
            isDoNotSell = parameters.isDoNotSell(),
        )
    )
}
