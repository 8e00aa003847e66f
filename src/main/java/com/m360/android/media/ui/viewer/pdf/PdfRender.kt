package com.m360.android.media.ui.viewer.pdf

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The PDF file at [path], opened with Android's renderer; each page is rendered when it is loaded. */
internal class PdfRender(path: String) {

    private val descriptor = ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
    private val renderer = try {
        PdfRenderer(descriptor)
    } catch (e: Exception) {
        descriptor.close()
        throw e
    }

    val pageCount = renderer.pageCount

    val pageLists = List(pageCount) { Page(it) }

    /** A page's size, in points. */
    data class Dimension(val width: Int, val height: Int) {
        val ratio get() = width.toFloat() / height
    }

    inner class Page(private val index: Int) {
        val dimension = renderer.openPage(index).use { Dimension(it.width, it.height) }

        private val content = MutableStateFlow<Bitmap?>(null)
        val pageContent: StateFlow<Bitmap?> = content

        /** Renders the page at twice its size in points. The renderer opens one page at a time. */
        fun load() = synchronized(renderer) {
            renderer.openPage(index).use { page ->
                val bitmap = Bitmap.createBitmap(page.width * 2, page.height * 2, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                content.value = bitmap
            }
        }

        fun recycle() {
            content.value?.recycle()
            content.value = null
        }
    }

    fun close() {
        renderer.close()
        descriptor.close()
    }
}
