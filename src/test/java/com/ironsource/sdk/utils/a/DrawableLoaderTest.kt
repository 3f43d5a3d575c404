/*
 * Writes a 4x4 PNG into a temporary folder and checks what c().a returns for three paths. The real
 * file gives a BitmapDrawable 4 pixels wide. A missing file fails with the asserted message. An
 * https address on port 1 fails with an IOException.
 */
package com.ironsource.sdk.utils.a

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class DrawableLoaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aLocalImageGivesADrawableAndAMissingFileOrUnreachableUrlAFailure() {
        val png = folder.newFile("icon.png")
        png.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val loader = c()

        assertEquals(4, (loader.a(png.path).getOrThrow() as BitmapDrawable).bitmap.width)
        assertEquals("file does not exists", loader.a(folder.root.path + "/missing.png").exceptionOrNull()?.message)
        // https goes through the connection factory, which finds nothing listening there
        assertTrue(loader.a("https://localhost:1/icon.png").exceptionOrNull() is IOException)
    }
}
