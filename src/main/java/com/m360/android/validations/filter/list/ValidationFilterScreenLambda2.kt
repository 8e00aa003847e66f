/*
 * Holds a composable lambda that draws the validation filter screen content from a fixed,
 * hard-coded model, so the screen renders without any loaded filter state.
 */
package com.m360.android.validations.filter.list

import androidx.compose.runtime.Composable
import com.m360.mobile.validations.core.entity.MultipleSelectionFilter
import com.m360.mobile.validations.core.entity.ValidationSorting
import com.m360.mobile.validations.ui.filter.list.ValidationFilterListUiModel

/**
 * Being a singleton object, the lambda is built once and shared by every caller that reads invoke.
 */
internal object ValidationFilterScreenLambda2 {
    /**
     * Renders Newest sorting with isFiltered false, plus two filter rows: GROUP shows 1 selected
     * and LEARNER shows All, given as literal text in the resource fields.
     */
    val invoke: @Composable () -> Unit = {
        ValidationFilterScreenContent(
            model = ValidationFilterListUiModel.Content(
                sorting = ValidationSorting.Newest,
                isFiltered = false,
                multipleSelectionFilters = listOf(
                    ValidationFilterListUiModel.Content.MultipleSelection(
                        type = MultipleSelectionFilter.Type.GROUP,
                        labelResource = "GROUP",
                        selectionDescriptionResource = "1 selected",
                    ),
                    ValidationFilterListUiModel.Content.MultipleSelection(
                        type = MultipleSelectionFilter.Type.LEARNER,
                        labelResource = "LEARNER",
                        selectionDescriptionResource = "All",
                    ),
                ),
            ),
        )
    }
}
