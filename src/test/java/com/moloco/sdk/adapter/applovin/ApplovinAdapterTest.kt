package com.moloco.sdk.adapter.applovin

import android.app.Activity
import android.view.View
import barcelona.blackout.idleUntil
import barcelona.blackout.logs
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.moloco.sdk.adapter.AdapterLogger
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ApplovinAdapterTest {
    /**
     * A created, started and resumed activity gives the adapter a context and somewhere to attach
     * banner views.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val logger = AdapterLogger("MolocoAdapter", true)
    private val calls = mutableListOf<String>()
    /**
     * The views passed to callbacks are kept so a test can attach one and trigger its display.
     */
    private val views = mutableListOf<View>()

    @After
    fun fill() {
        // noFill is static, so leaving it true would make loads in later tests fail.
        Moloco.noFill = false
    }

    /** A MAX listener of type [T] that records each call, a View argument by its class. */
    private inline fun <reified T : MaxAdapterListener> listener(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            calls += method.name + (args?.joinToString("") { " " + if (it is View) it.javaClass.simpleName.also { _ -> views += it } else it } ?: "")
            // Every MAX listener method returns void, so null is a valid return for any call.
            null
        } as T

    private fun load(placement: String, format: MaxAdFormat, type: AdFormatType) = ApplovinBannerAdapter(logger,
        AppLovinSdk.getInstance(activity).apply { userIdentifier = "player-7" }).apply {
        load(MaxAdapterResponseParameters(placement, userConsent = true, doNotSell = false), format, activity,
            listener<MaxAdViewAdapterListener>(), type)
    }

    @Test
    fun eachMaxBannerFormatLoadsItsMolocoBannerWhichShowsAndIsDestroyed() {
        load("p1", MaxAdFormat.BANNER, AdFormatType.BANNER)
        load("p2", MaxAdFormat.MREC, AdFormatType.MREC)
        // LEADER is loaded with AdFormatType.BANNER, yet the log shows 728x90, so the size follows
        // the MAX format.
        val leader = load("p3", MaxAdFormat.LEADER, AdFormatType.BANNER)
        assertTrue(idleUntil { calls.size == 3 })
        assertEquals(List(3) { "onAdViewAdLoaded Banner" }, calls)
        assertEquals(listOf("320x50 p1", "300x250 p2", "728x90 p3").map { "load $it user=player-7 mediation=MOLOCO_SDK_MAX 1.0.0.0" },
            logs("Moloco"))
        assertEquals(List(3) { "setPrivacy consent=true ageRestricted=null doNotSell=false" }, logs("MolocoPrivacy"))

        // Attaching the last banner view is what makes onAdViewAdDisplayed the next recorded call.
        activity.setContentView(views.last())
        assertEquals("onAdViewAdDisplayed", calls.last())
        leader.destroy()
        assertEquals("destroy 728x90", logs("Moloco").last())
    }

    @Test
    fun noBannerIsAnInvalidConfigurationAndAFailedLoadIsNoFill() {
        // A blank placement fails as Invalid Configuration before noFill is set, so only the
        // second load reports No Fill.
        load(" ", MaxAdFormat.BANNER, AdFormatType.BANNER)
        Moloco.noFill = true
        load("p1", MaxAdFormat.MREC, AdFormatType.MREC)
        assertTrue(idleUntil { calls.size == 2 })
        assertEquals(listOf("onAdViewAdLoadFailed Invalid Configuration", "onAdViewAdLoadFailed No Fill"), calls)
    }

    @Test
    fun fullscreenEventsReachTheListenerOfTheirType() {
        val ad = MolocoAd("p1")
        val error = MolocoAdError("p1", "failed")
        for (listener in listOf(listener<MaxInterstitialAdapterListener>(), listener<MaxRewardedAdapterListener>(), listener<MaxAdViewAdapterListener>())) {
            ApplovinCallbacks.createFullscreenAdShowListener(logger, listener, AdFormatType.REWARDED).apply {
                onAdShowSuccess(ad); onAdClicked(ad); onRewardedVideoStarted(ad); onRewardedVideoCompleted(ad)
                onUserRewarded(ad); onAdShowFailed(error); onAdHidden(ad)
            }
            ApplovinCallbacks.createLoadListener(logger, listener, AdFormatType.REWARDED).apply {
                // On the ad view listener a load success gives onAdViewAdLoaded with a null view,
                // recorded as "null".
                onAdLoadSuccess(ad); onAdLoadFailed(error)
            }
        }
        assertEquals(listOf(
            "onInterstitialAdDisplayed", "onInterstitialAdClicked", "onInterstitialAdDisplayFailed Ad Display Failed",
            "onInterstitialAdHidden", "onInterstitialAdLoaded", "onInterstitialAdLoadFailed No Fill",
            "onRewardedAdDisplayed", "onRewardedAdClicked", "onRewardedAdVideoStarted", "onRewardedAdVideoCompleted",
            "onUserRewarded null", "onRewardedAdDisplayFailed Ad Display Failed", "onRewardedAdHidden",
            "onRewardedAdLoaded", "onRewardedAdLoadFailed No Fill",
            "onAdViewAdDisplayed", "onAdViewAdClicked", "onAdViewAdLoaded null", "onAdViewAdLoadFailed No Fill"), calls)
    }
}
