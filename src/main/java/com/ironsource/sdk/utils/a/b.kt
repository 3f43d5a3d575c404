package com.ironsource.sdk.utils.a

import java.net.URL

/**
 * Holds the default connection factory, which opens the URL itself.
 */
internal object b {
    /**
     * URL throws MalformedURLException on a bad string, and openStream throws IOException when the
     * connection fails.
     */
    val a = a { url -> URL(url).openStream() }
}
