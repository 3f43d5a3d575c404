// Stand-in for the AppLovin MAX mediation adapter API (an ad service, not rebuilt): the listeners
// MAX hands an adapter, one type per ad format.
package com.applovin.mediation.adapter.listeners

import android.view.View
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError

interface MaxAdapterListener

interface MaxAdViewAdapterListener : MaxAdapterListener {
    fun onAdViewAdLoaded(adView: View?)
    fun onAdViewAdLoadFailed(error: MaxAdapterError)
    fun onAdViewAdClicked()
    fun onAdViewAdDisplayed()
}

interface MaxInterstitialAdapterListener : MaxAdapterListener {
    fun onInterstitialAdLoaded()
    fun onInterstitialAdLoadFailed(error: MaxAdapterError)
    fun onInterstitialAdClicked()
    fun onInterstitialAdHidden()
    fun onInterstitialAdDisplayFailed(error: MaxAdapterError)
    fun onInterstitialAdDisplayed()
}

interface MaxRewardedAdapterListener : MaxAdapterListener {
    fun onRewardedAdLoaded()
    fun onRewardedAdLoadFailed(error: MaxAdapterError)
    fun onRewardedAdClicked()
    fun onRewardedAdHidden()
    fun onRewardedAdDisplayFailed(error: MaxAdapterError)
    fun onRewardedAdDisplayed()
    fun onRewardedAdVideoStarted()
    fun onRewardedAdVideoCompleted()
    fun onUserRewarded(reward: MaxReward?)
}
