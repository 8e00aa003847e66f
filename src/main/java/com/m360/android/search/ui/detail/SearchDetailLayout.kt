/*
 * Builds the search detail screen in Compose: a header with a centred title, a back action and a
 * divider, placed above caller-supplied column content. SearchDetailListView shows a paged list of
 * search results between two spacers, with a loading row at the end while more pages exist. When
 * the user scrolls to the end, it calls onLoadNextPage, tracking the end through a remembered
 * LazyColumn scroll state.
 */
package com.m360.android.search.ui.detail

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.search.ui.main.view.searchViews.BackButton
import com.m360.android.search.ui.main.view.searchViews.SearchResultItemView
import com.m360.mobile.search.ui.detail.SearchDetailUiModel
import com.m360.mobile.search.ui.main.SearchResultNavigation
import com.m360.mobile.search.ui.main.SearchResultSectionType

@Composable
fun SearchDetailLayout(
    onBack: () -> Unit,
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // SearchDetailHeader comes first, so content sits directly below the header's divider.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SearchDetailHeader(onBack, title)
        content()
    }
}

@Composable
fun SearchDetailListView(
    content: SearchDetailUiModel.Content,
    type: SearchResultSectionType,
    onSearchResultSelected: (SearchResultNavigation) -> Unit,
    onLoadNextPage: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Activity sections get 16 dp above and below the list, and every other section type gets 12
    // dp.
    val verticalItemsSpacing = if(type == SearchResultSectionType.ACTIVITY) 16.dp else 12.dp
    val state = rememberLazyListState()
    LazyColumn(
        modifier = modifier.padding(horizontal = 16.dp),
        state = state
    ) {
        // This spacer is index 0 and results start at index 1, which reachedBottom relies on.
        item { Spacer(Modifier.height(verticalItemsSpacing)) }
        items(content.items) { Searchresult ->
            SearchResultItemView(Searchresult, onSearchResultSelected)
        }

        item {
            // With no enter transition the loading row appears at once, while hiding it still uses
            // AnimatedVisibility's default exit.
            AnimatedVisibility(
                enter = EnterTransition.None,
                visible = content.hasNextPage,
            ) {
                LoadingIndicator()
            }
        }

        item { Spacer(Modifier.height(verticalItemsSpacing)) }
    }
    val cantScrollForward = !state.canScrollForward
    // The end is reached when the list can't scroll further and has been scrolled past its first items
    val reachedBottom: State<Boolean> = remember {
        derivedStateOf {
            val shouldLoadNextPage = !state.canScrollForward
            shouldLoadNextPage && state.firstVisibleItemIndex > 1
        }
    }
    // Keyed on cantScrollForward, the effect re-runs only when the end-of-list flag flips, so one
    // page is requested per arrival at the bottom rather than on every recomposition. A list short
    // enough to fit on screen keeps firstVisibleItemIndex at 0, so it never loads more.
    LaunchedEffect(cantScrollForward) {
        if (reachedBottom.value) {
            onLoadNextPage()
        }
    }
}

@Composable
fun ColumnScope.SearchDetailHeader(
    onBack: () -> Unit,
    title: String,
    modifier: Modifier = Modifier,
) {
    // The title fills the width and centres its text. BackButton is drawn second, so it sits over
    // the title at the start edge.
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            color = M360Theme.colors.foregroundNeutralBold,
            textAlign = TextAlign.Center,
            style = M360Theme.typography.smallTitle
        )
        BackButton(onBack)
    }
    // The ColumnScope receiver lets this divider stack under the Box in the caller's Column.
    Divider(color = M360Theme.colors.borderRegular)
}

@Preview
@Composable
private fun SearchDetailLayoutPreview() {
    M360Theme {
        Surface {

        }


    }
}
