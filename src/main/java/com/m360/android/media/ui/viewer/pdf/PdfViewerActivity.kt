/*
 * Shows a PDF file in a Compose screen hosted by an activity, with pinch zoom and sideways
 * panning. The activity keeps a Compose-backed model state. open() sets it to Loading, opens and
 * closes a PdfRender on the IO dispatcher as a probe, then sets Content or Error. The Content
 * branch builds its own PdfRender, remembered per path and closed on dispose. Each page item calls
 * load when it enters composition, recycle when it leaves, and draws whatever bitmap its
 * pageContent state currently holds; scale and offset are shared by every page.
 */
package com.m360.android.media.ui.viewer.pdf

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme

/**
 * Picks the body from the model, and any other model shows only the back button.
 */
@Composable
internal fun PdfViewer(
    model: PdfViewerUiModel,
    onBack: () -> Unit,
    onRetry: () -> Unit
) {
    M360Theme {
        Box(contentAlignment = Alignment.TopStart) {
            when (model) {
                PdfViewerUiModel.Loading -> LoadingView(Modifier.align(Alignment.Center))
                is PdfViewerUiModel.Content -> PdfViewer(model.path)
                is PdfViewerUiModel.Error -> ErrorPlaceholderView(
                    error = model.error,
                    onRetry = onRetry
                )
                else -> Unit
            }
            // Drawn after the content, so inside the Box it sits on top in every state, including
            // Loading and Error.
            BackButton(onBack = onBack)
        }
    }
}

@Composable
private fun BackButton(onBack: () -> Unit, modifier: Modifier = Modifier) {
    IconButton(
        onClick = onBack,
        modifier = modifier
            .statusBarsPadding()
            .size(48.dp)
    ) {
        Icon(
            Icons.Filled.ArrowBack,
            contentDescription = null
        )
    }
}

@Composable
private fun PdfViewer(filePath: String) {
    // Keyed on filePath, so a new path gets a new renderer, and the effect keyed on that renderer
    // closes the old one when the key changes or the viewer leaves composition.
    val pdfRender = remember(filePath) { PdfRender(filePath) }
    DisposableEffect(pdfRender) {
        onDispose { pdfRender.close() }
    }

    // Kept once for the whole list, so a zoom or pan applies to every page at once.
    var scale by remember { mutableStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(M360Theme.colors.backgroundAlabaster)
            .pointerInput(Unit) {
                // Zoom is clamped; panning only applies while zoomed in.
                detectTransformGestures { _, pan, gestureZoom, _ ->
                    scale *= gestureZoom
                    // Zoom multiplies onto the current scale and is then clamped; for example 2.8
                    // times 1.2 gives 3.36, stored as 3.
                    scale = scale.coerceIn(0.5f, 3f)

                    offset = when {
                        // At scale 1 or below the offset resets to zero, so zooming back out
                        // recentres the pages; pans accumulate on both axes, but only x is read.
                        scale <= 1f -> Offset.Zero
                        else -> offset + pan
                    }
                }
            },
        contentPadding = PaddingValues(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        items(pdfRender.pageCount) { index ->
            // Centres the page horizontally, shifted by the current pan offset.
            val aligned = remember {
                // The lambda reads offset at layout time, so even though it is remembered once it
                // follows later pans; for example with space 1000 px, a page 500 px wide and
                // offset 0, x is 250.
                Alignment { size, space, _ ->
                    val x = (space.width - size.width) / 2 + offset.x.toInt()
                    IntOffset(x, 0)
                }
            }
            BoxWithConstraints(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                contentAlignment = aligned
            ) {
                val pageList = pdfRender.pageLists[index]
                val density = LocalDensity.current

                // Width comes from the padded row width times scale, and height from the page
                // ratio; for example 1000 px at scale 1.5 gives 1500 px, and a ratio of 0.75 gives
                // a height of 2000 px.
                val pageWidth = constraints.maxWidth * scale
                val pageHeight: Float = pageWidth / pageList.dimension.ratio

                // Pixels are turned into dp for requiredSize, which lets a zoomed card grow past
                // the row's constraints.
                val displayWidth = with(density) { pageWidth.toDp() }
                val displayHeight = with(density) { pageHeight.toDp() }

                // Keyed on Unit, so load runs once while the item stays composed, and recycle runs
                // when it scrolls out of the list.
                DisposableEffect(Unit) {
                    pageList.load()
                    onDispose { pageList.recycle() }
                }

                Card(
                    modifier = Modifier
                        .requiredSize(DpSize(displayWidth, displayHeight))
                ) {
                    // Until a bitmap arrives the value is null and the card stays empty.
                    val pageBitmap by pageList.pageContent.collectAsState()

                    pageBitmap?.asImageBitmap()?.let { imageBitmap ->
                        Image(
                            bitmap = imageBitmap,
                            contentDescription = "Pdf page number: $index",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.FillBounds
                        )
                    }
                }
            }
        }
    }
}

/** Shows the PDF file whose path its intent carries. */
class PdfViewerActivity : ComponentActivity() {

    /**
     * Backed by Compose state, so each assignment in open() recomposes the content set in
     * onCreate.
     */
    private var model by mutableStateOf<PdfViewerUiModel>(PdfViewerUiModel.Loading)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retry calls open again, which repeats the whole probe from Loading.
        setContent { PdfViewer(model, onBack = ::finish, onRetry = ::open) }
        open()
    }

    private fun open() {
        model = PdfViewerUiModel.Loading
        val path = intent.getStringExtra(EXTRA_PATH).orEmpty()
        // Runs in lifecycleScope, so the probe is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            model = try {
                // The renderer is opened only to see whether that throws and is closed at once;
                // the viewer opens the file again itself. Only IOException becomes Error.
                withContext(Dispatchers.IO) { PdfRender(path).close() }
                PdfViewerUiModel.Content(path)
            } catch (e: IOException) {
                PdfViewerUiModel.Error(e)
            }
        }
    }

    companion object {
        private const val EXTRA_PATH = "path"

        /**
         * Puts the path under the same key that open() reads back.
         */
        fun newIntent(context: Context, path: String): Intent =
            Intent(context, PdfViewerActivity::class.java).putExtra(EXTRA_PATH, path)
    }
}
