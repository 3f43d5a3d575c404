package com.ironsource.sdk.utils.a

import java.io.InputStream

/**
 * Opens a connection to a web URL and gives its body as a stream, which the caller closes.
 */
internal fun interface a {
    /**
     * The caller closes the returned stream, even when it reads nothing from it.
     */
    fun a(url: String): InputStream
}
