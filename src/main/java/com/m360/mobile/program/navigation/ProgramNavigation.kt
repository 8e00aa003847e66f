/*
 * Declares the program screen's navigation target, which carries a program id, and its
 * single-method navigator type.
 */
package com.m360.mobile.program.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed interface ProgramNavigation : Navigation {
    data class Program(val id: String) : ProgramNavigation
}

fun interface ProgramNavigator : Navigator
