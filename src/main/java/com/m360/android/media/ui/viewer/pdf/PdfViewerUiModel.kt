/*
 * The three states of the PDF viewer: loading, a file path to show, or a failure.
 */
package com.m360.android.media.ui.viewer.pdf

internal sealed interface PdfViewerUiModel {
    data object Loading : PdfViewerUiModel
    data class Content(val path: String) : PdfViewerUiModel
    data class Error(val error: Throwable) : PdfViewerUiModel
}
