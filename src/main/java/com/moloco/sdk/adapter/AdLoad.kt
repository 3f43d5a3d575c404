package com.moloco.sdk.adapter

import android.app.Activity
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.AdLoad

/**
 * Loads a Moloco ad for a mediation: the placement, the publisher's user id and the mediation's
 * name and version go with the request.
 */
internal fun AdLoad.loadAd(
    activity: Activity,
    adFormatType: AdFormatType,
    placementId: String,
    userId: String?,
    mediationName: String,
    mediationVersion: String,
    listener: AdLoad.Listener,
) {
    load(placementId, userId, "$mediationName $mediationVersion", listener)
}
