package com.m360.mobile.design

/** The colours that texts take to tell their state. */
enum class TextColor { Regular, Success, Error }

/** What a screen shows in place of content that it can't show. */
data class PlaceholderContent(val title: String)
