package com.ironsource.sdk.utils.a

import android.graphics.drawable.Drawable
import android.webkit.URLUtil
import java.io.File

/**
 * This class assumes that the url parameter may be a web URL or local path.
 * In both cases, it will return a drawable element or an error.
 *
 * A Drawable can be used for any type of image.
 *
 * @param connectionFactory for web download (not local path)
 */
internal class c private constructor(
    private val connectionFactory: a
) : d {

    constructor(
    ) : this(b.a)

    /**
     * Runs only for https URLs; the stream is closed by use even when decoding fails or throws.
     */
    private fun b(
        url: String
    ): Result<Drawable> = connectionFactory.a(url).use { inputStream ->
            Drawable.createFromStream(inputStream, File(url).name)
            ?.let { Result.success(it) }
            ?: Result.failure(Exception("failed to create a drawable"))
        }

    /**
     * Never throws: every exception, including ones from the connection or decoder, is returned as
     * a failure.
     */
    override fun a(url: String): Result<Drawable> =
        try {
            // Only https counts as a web URL; http and everything else is treated as a local path.
            if (URLUtil.isHttpsUrl(url)) {
                b(url)
            } else {
                val localFile = File(url)
                // Checked before decoding so a missing file gets its own failure message.
                if (!localFile.exists()) {
                    return Result.failure(Exception("file does not exists"))
                }
                val drawable = Drawable.createFromPath(localFile.path)
                    ?: return Result.failure(Exception("failed to create a drawable"))

                Result.success(drawable)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
}
