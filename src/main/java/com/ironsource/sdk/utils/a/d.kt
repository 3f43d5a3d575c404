package com.ironsource.sdk.utils.a

import android.graphics.drawable.Drawable

/**
 * Loads a [Drawable] from a web URL or a local path.
 */
internal interface d {
    /**
     * Callers check the Result for failure; a failed load gives no Drawable.
     */
    fun a(url: String): Result<Drawable>
}
