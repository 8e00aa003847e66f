/*
 * A section title's question text paired with its answering hint.
 */
package com.m360.mobile.player.page.components.uimodels

data class SectionTitleUiModel(val question: String, val uxGuideline: String)
