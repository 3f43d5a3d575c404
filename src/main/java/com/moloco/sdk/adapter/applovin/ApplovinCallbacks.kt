/*
 * Bridges Moloco SDK ad events to AppLovin MAX adapter listeners for banner, interstitial and
 * rewarded formats. Three factory functions build Moloco listener objects for load, banner show
 * and fullscreen show. Each one logs the event and then calls the matching MAX callback. The
 * fullscreen listener reuses a banner show listener for the four shared events and adds the
 * rewarded video callbacks. MAX splits its callbacks across format-specific listener subtypes, so
 * each forward goes through an Extensions helper that checks the runtime listener type and calls
 * that format's method, doing nothing when no branch matches.
 */
package com.moloco.sdk.adapter.applovin

import android.view.View
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.moloco.sdk.adapter.AdapterLogger
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import com.moloco.sdk.adapter.applovin.ApplovinCallbacks.Extensions.onAdClicked
import com.moloco.sdk.adapter.applovin.ApplovinCallbacks.Extensions.onAdHidden
import com.moloco.sdk.adapter.applovin.ApplovinCallbacks.Extensions.onAdLoadFailed
import com.moloco.sdk.adapter.applovin.ApplovinCallbacks.Extensions.onAdLoadSuccess
import com.moloco.sdk.adapter.applovin.ApplovinCallbacks.Extensions.onAdShowFailed
import com.moloco.sdk.adapter.applovin.ApplovinCallbacks.Extensions.onAdShowSuccess

/**
 * Stateless holder; each factory call returns a new anonymous listener that captures only its
 * arguments, so listeners built for different ads share nothing.
 */
internal object ApplovinCallbacks {

    // region replicate ambiguity of AppLovin listener inheritance
    /**
     * Create a [AdLoad.Listener] that maps [Moloco] SDK callbacks to [MaxAdapterListener]. Set [bannerAd] as null if useless in successful callback.
     */
    fun createLoadListener(
        logger: AdapterLogger,
        maxAdListener: MaxAdapterListener,
        adFormatType: AdFormatType,
        bannerAd: View? = null,
    ) = object : AdLoad.Listener {
        // Every Moloco load error is reported to MAX as NO_FILL; molocoAdError is received but
        // never inspected or forwarded.
        override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
            MolocoLogger.adapter(
                logger.TAG,
                logger.isDebugBuild,
                adFormatType.toTitlecase() + " ",
            )
            // with makes the MAX listener the receiver so the call resolves to
            // Extensions.onAdLoadFailed, which picks by listener type: AdView gets
            // onAdViewAdLoadFailed, interstitial gets onInterstitialAdLoadFailed, rewarded gets
            // onRewardedAdLoadFailed, and any other listener is ignored.
            with(maxAdListener) {
                onAdLoadFailed(MaxAdapterError.NO_FILL)
            }
        }

        override fun onAdLoadSuccess(molocoAd: MolocoAd) {
            MolocoLogger.adapter(
                logger.TAG,
                logger.isDebugBuild,
                adFormatType.toTitlecase() + " ",
            )
            with(maxAdListener) {
                // bannerAd reaches MAX only when the listener is a MaxAdViewAdapterListener;
                // interstitial and rewarded listeners get a no-argument loaded callback, so null
                // is harmless there. The type checks run in AdView, interstitial, rewarded order,
                // so a listener implementing several of these interfaces gets only the first
                // match.
                onAdLoadSuccess(bannerAd)
            }
        }
    }

    /**
     * Create a [BannerAdShowListener] that maps [Moloco] SDK callbacks to [MaxAdapterListener]
     */
    fun createBannerShowListener(
        logger: AdapterLogger,
        maxAdListener: MaxAdapterListener,
        adFormatType: AdFormatType,
    ) = object : BannerAdShowListener {
        override fun onAdClicked(molocoAd: MolocoAd) {
            MolocoLogger.adapter(
                logger.TAG,
                logger.isDebugBuild,
                adFormatType.toTitlecase() + " ",
            )
            // Maps to the AdView, interstitial or rewarded clicked callback by listener type, and
            // does nothing for any other listener.
            maxAdListener.onAdClicked()
        }

        override fun onAdHidden(molocoAd: MolocoAd) {
            MolocoLogger.adapter(
                logger.TAG,
                logger.isDebugBuild,
                adFormatType.toTitlecase() + " ",
            )
            // Only interstitial and rewarded listeners have a hidden branch; for a
            // MaxAdViewAdapterListener this call does nothing, so banner hide events are not
            // forwarded.
            maxAdListener.onAdHidden()
        }

        override fun onAdShowFailed(molocoAdError: MolocoAdError) {
            MolocoLogger.adapter(
                logger.TAG,
                logger.isDebugBuild,
                adFormatType.toTitlecase() + " ",
            )
            with(maxAdListener) {
                // Every show error becomes AD_DISPLAY_FAILED, and like onAdHidden it reaches only
                // interstitial and rewarded listeners; a banner show failure is dropped.
                onAdShowFailed(MaxAdapterError.AD_DISPLAY_FAILED)
            }
        }

        override fun onAdShowSuccess(molocoAd: MolocoAd) {
            MolocoLogger.adapter(
                logger.TAG,
                logger.isDebugBuild,
                adFormatType.toTitlecase() + " ",
            )
            // Unlike hidden and show failed, displayed has an AdView branch, so banners do receive
            // onAdViewAdDisplayed.
            maxAdListener.onAdShowSuccess()
        }
    }

    /**
     * Create a [RewardedInterstitialAdShowListener] that maps [Moloco] SDK callbacks to [MaxAdapterListener].
     * Pass [reward] if used by [onUserRewarded] callback.
     */
    fun createFullscreenAdShowListener(
        logger: AdapterLogger,
        maxAdListener: MaxAdapterListener,
        adFormatType: AdFormatType,
        reward: MaxReward? = null,
    ) = object : RewardedInterstitialAdShowListener {
        // Reuses the banner show mapping with the same logger, listener and format, so click,
        // hide, show and show failure behave exactly as they do for banners. Only the reward
        // callbacks below are added here.
        private val defaultShowListener = createBannerShowListener(logger, maxAdListener, adFormatType)

        override fun onAdClicked(molocoAd: MolocoAd) = defaultShowListener.onAdClicked(molocoAd)

        override fun onAdHidden(molocoAd: MolocoAd) = defaultShowListener.onAdHidden(molocoAd)

        override fun onAdShowFailed(molocoAdError: MolocoAdError) = defaultShowListener.onAdShowFailed(molocoAdError)

        override fun onAdShowSuccess(molocoAd: MolocoAd) = defaultShowListener.onAdShowSuccess(molocoAd)

        override fun onRewardedVideoCompleted(molocoAd: MolocoAd) {
            MolocoLogger.adapter(
                logger.TAG,
                logger.isDebugBuild,
                adFormatType.toTitlecase() + " ",
            )
            // An interstitial listener has no video callbacks, so for non-rewarded listeners the
            // event is logged and then dropped.
            if (maxAdListener is MaxRewardedAdapterListener) {
                maxAdListener.onRewardedAdVideoCompleted()
            }
        }

        override fun onRewardedVideoStarted(molocoAd: MolocoAd) {
            MolocoLogger.adapter(
                logger.TAG,
                logger.isDebugBuild,
                adFormatType.toTitlecase() + " ",
            )
            // Same type guard as for completion: video start reaches MAX only for rewarded
            // listeners.
            if (maxAdListener is MaxRewardedAdapterListener) {
                maxAdListener.onRewardedAdVideoStarted()
            }
        }

        override fun onUserRewarded(molocoAd: MolocoAd) {
            MolocoLogger.adapter(
                logger.TAG,
                logger.isDebugBuild,
                adFormatType.toTitlecase() + " ",
            )
            if (maxAdListener is MaxRewardedAdapterListener) {
                // reward is passed as given, and it is null when the caller supplied none; nothing
                // here checks it before forwarding.
                maxAdListener.onUserRewarded(reward)
            }
        }
    }
    // endregion

    /**
     * Helper functions due to AppLovin max listeners inheritance.
     */
    object Extensions {
        /**
         * Triggers onAdLoadSuccess().
         */
        fun MaxAdapterListener.onAdLoadSuccess(bannerAd: View? = null) = when (this) {
            is MaxAdViewAdapterListener -> onAdViewAdLoaded(bannerAd)
            is MaxInterstitialAdapterListener -> onInterstitialAdLoaded()
            is MaxRewardedAdapterListener -> onRewardedAdLoaded()
            else -> Unit
        }

        /**
         * Triggers onAdLoadFailed(MaxAdapterError).
         */
        fun MaxAdapterListener.onAdLoadFailed(error: MaxAdapterError) = when (this) {
            is MaxAdViewAdapterListener -> onAdViewAdLoadFailed(error)
            is MaxInterstitialAdapterListener -> onInterstitialAdLoadFailed(error)
            is MaxRewardedAdapterListener -> onRewardedAdLoadFailed(error)
            else -> Unit
        }

        /**
         * Triggers onAdClicked().
         */
        fun MaxAdapterListener.onAdClicked() = when (this) {
            is MaxAdViewAdapterListener -> onAdViewAdClicked()
            is MaxInterstitialAdapterListener -> onInterstitialAdClicked()
            is MaxRewardedAdapterListener -> onRewardedAdClicked()
            else -> Unit
        }

        /**
         * Triggers onAdHidden().
         */
        fun MaxAdapterListener.onAdHidden() = when (this) {
            is MaxInterstitialAdapterListener -> onInterstitialAdHidden()
            is MaxRewardedAdapterListener -> onRewardedAdHidden()
            else -> Unit
        }

        /**
         * Triggers onAdDisplayFailed(MaxAdapterError).
         */
        fun MaxAdapterListener.onAdShowFailed(error: MaxAdapterError) = when (this) {
            is MaxInterstitialAdapterListener -> onInterstitialAdDisplayFailed(error)
            is MaxRewardedAdapterListener -> onRewardedAdDisplayFailed(error)
            else -> Unit
        }

        /**
         * Triggers onAdDisplayed().
         */
        fun MaxAdapterListener.onAdShowSuccess() = when (this) {
            is MaxAdViewAdapterListener -> onAdViewAdDisplayed()
            is MaxInterstitialAdapterListener -> onInterstitialAdDisplayed()
            is MaxRewardedAdapterListener -> onRewardedAdDisplayed()
            else -> Unit
        }
    }
}
