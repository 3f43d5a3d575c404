// Stand-in for Moloco's public SDK API (an ad service, not rebuilt). A banner is made for any
// non-blank placement; a load, written as a log line, fills and answers on the main looper unless a
// test sets Moloco.noFill; a loaded banner reports its show once it is attached to a window.
package com.moloco.sdk.publisher

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout

enum class AdFormatType {
    BANNER, MREC, INTERSTITIAL, REWARDED, NATIVE;

    fun toTitlecase(): String = name.lowercase().replaceFirstChar { it.titlecase() }
}

class MolocoAd(val adUnitId: String)

class MolocoAdError(val adUnitId: String, val description: String)

interface AdLoad {
    fun load(adUnitId: String, userId: String?, mediation: String, listener: Listener?)

    interface Listener {
        fun onAdLoadSuccess(molocoAd: MolocoAd)
        fun onAdLoadFailed(molocoAdError: MolocoAdError)
    }
}

interface AdShowListener {
    fun onAdShowSuccess(molocoAd: MolocoAd)
    fun onAdShowFailed(molocoAdError: MolocoAdError)
    fun onAdClicked(molocoAd: MolocoAd)
    fun onAdHidden(molocoAd: MolocoAd)
}

interface BannerAdShowListener : AdShowListener

interface RewardedInterstitialAdShowListener : AdShowListener {
    fun onRewardedVideoStarted(molocoAd: MolocoAd)
    fun onRewardedVideoCompleted(molocoAd: MolocoAd)
    fun onUserRewarded(molocoAd: MolocoAd)
}

class Banner internal constructor(context: Context, private val size: String) : FrameLayout(context), AdLoad {
    private var showListener: BannerAdShowListener? = null
    private var loadedAd: MolocoAd? = null

    fun setAdShowListener(listener: BannerAdShowListener?) {
        showListener = listener
    }

    override fun load(adUnitId: String, userId: String?, mediation: String, listener: AdLoad.Listener?) {
        Log.i("Moloco", "load $size $adUnitId user=$userId mediation=$mediation")
        val fill = !Moloco.noFill
        Handler(Looper.getMainLooper()).post {
            if (fill) {
                loadedAd = MolocoAd(adUnitId).also { listener?.onAdLoadSuccess(it) }
            } else {
                listener?.onAdLoadFailed(MolocoAdError(adUnitId, "no fill"))
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadedAd?.let { showListener?.onAdShowSuccess(it) }
    }

    fun destroy() {
        Log.i("Moloco", "destroy $size")
        loadedAd = null
        showListener = null
    }
}

object Moloco {
    @Volatile
    var noFill = false

    fun createBanner(activity: Activity, adUnitId: String): Banner? = create(activity, adUnitId, "320x50")
    fun createBannerTablet(activity: Activity, adUnitId: String): Banner? = create(activity, adUnitId, "728x90")
    fun createMREC(activity: Activity, adUnitId: String): Banner? = create(activity, adUnitId, "300x250")

    private fun create(activity: Activity, adUnitId: String, size: String) =
        if (adUnitId.isBlank()) null else Banner(activity, size)
}

object MolocoPrivacy {
    class PrivacySettings(val isUserConsent: Boolean?, val isAgeRestrictedUser: Boolean?, val isDoNotSell: Boolean?)

    fun setPrivacy(settings: PrivacySettings) {
        Log.i("MolocoPrivacy", "setPrivacy consent=${settings.isUserConsent} " +
            "ageRestricted=${settings.isAgeRestrictedUser} doNotSell=${settings.isDoNotSell}")
    }
}
