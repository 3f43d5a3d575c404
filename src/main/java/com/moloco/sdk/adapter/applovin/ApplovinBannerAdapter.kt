/*
 * Loads a Moloco banner for an AppLovin MAX mediation request and keeps it so that it can be
 * destroyed later. load picks the Moloco creator that matches the MAX format and wires up load and
 * show listeners that report back to the MAX listener. It then starts loading and stores the
 * banner. destroy releases whatever banner load last stored.
 */
package com.moloco.sdk.adapter.applovin

import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.moloco.MOLOCO_MAX_VERSION
import com.applovin.mediation.adapters.moloco.setPrivacy
import com.applovin.sdk.AppLovinSdk
import com.moloco.sdk.adapter.AdapterLogger
import com.moloco.sdk.adapter.applovin.ApplovinCallbacks.Extensions.onAdLoadFailed
import com.moloco.sdk.adapter.applovin.ApplovinCallbacks.createBannerShowListener
import com.moloco.sdk.adapter.applovin.ApplovinCallbacks.createLoadListener
import com.moloco.sdk.adapter.loadAd
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.Moloco

internal class ApplovinBannerAdapter(
    private val logger: AdapterLogger,
    private val applovinSdk: AppLovinSdk
) {
    /**
     * Set only after loadAd has been called, and reset to null when creation fails, so destroy
     * then does nothing.
     */
    private var bannerAd: Banner? = null

    fun load(
        parameters: MaxAdapterResponseParameters,
        adFormat: MaxAdFormat,
        activity: Activity,
        listener: MaxAdapterListener,
        adFormatType: AdFormatType
    ) {
        val placementId = parameters.thirdPartyAdPlacementId

        MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} $placementId")

        setPrivacy(parameters)

        // MREC and LEADER each get their own creator, and every other MAX format falls back to the
        // standard banner.
        val banner = when (adFormat) {
            MaxAdFormat.MREC -> Moloco.createMREC(activity, placementId)
            MaxAdFormat.LEADER -> Moloco.createBannerTablet(activity, placementId)
            else -> Moloco.createBanner(activity, placementId)
        } ?: run {
            // A null creation result is reported to MAX as a configuration error, and load returns
            // before any listener is attached or load is started.
            listener.onAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            bannerAd = null
            return
        }

        val userId = applovinSdk.userIdentifier
        // Unlike the show listener, the load listener is given the banner itself.
        val adLoadListener = createLoadListener(logger, listener, adFormatType, banner)
        val adShowListener = createBannerShowListener(logger, listener, adFormatType)

        banner.setAdShowListener(adShowListener)

        banner.loadAd(activity, adFormatType, placementId, userId, "MOLOCO_SDK_MAX", MOLOCO_MAX_VERSION, adLoadListener)

        bannerAd = banner
    }

    fun destroy() {
        bannerAd?.destroy()
    }
}
