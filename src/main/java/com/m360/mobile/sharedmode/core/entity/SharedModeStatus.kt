package com.m360.mobile.sharedmode.core.entity

/** Shared mode: one device for several learners. Disabled when the company doesn't offer it. */
enum class SharedModeStatus { Disabled, Deactivated, Activated }
