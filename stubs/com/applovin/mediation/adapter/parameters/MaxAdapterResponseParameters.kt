// Stand-in for the AppLovin MAX mediation adapter API (an ad service, not rebuilt): what MAX hands
// an adapter with an ad request, the network's placement and the user's privacy choices.
package com.applovin.mediation.adapter.parameters

class MaxAdapterResponseParameters(
    val thirdPartyAdPlacementId: String,
    private val userConsent: Boolean? = null,
    private val ageRestrictedUser: Boolean? = null,
    private val doNotSell: Boolean? = null,
) {
    fun hasUserConsent(): Boolean? = userConsent
    fun isAgeRestrictedUser(): Boolean? = ageRestrictedUser
    fun isDoNotSell(): Boolean? = doNotSell
}
