// Stand-in for the AppLovin MAX mediation adapter API (an ad service, not rebuilt): the errors an
// adapter reports to MAX.
package com.applovin.mediation.adapter

class MaxAdapterError private constructor(val message: String) {
    override fun toString() = message

    companion object {
        val INVALID_CONFIGURATION = MaxAdapterError("Invalid Configuration")
        val NO_FILL = MaxAdapterError("No Fill")
        val AD_DISPLAY_FAILED = MaxAdapterError("Ad Display Failed")
    }
}
