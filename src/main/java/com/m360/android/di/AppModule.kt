/*
 * Declares the app's Koin definitions. These are singletons for the API client, analytics, the
 * account cache and the network check, and factories for presenters, each tied to the
 * CoroutineScope its caller passes at lookup. Navigators for screens the app doesn't hold are
 * built for each Activity, and they open platform pages instead. Every get() resolves by type from
 * this module or from the login module started with it, so each needed type must be declared in
 * one of the two.
 */
package com.m360.android.di

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import androidx.activity.ComponentActivity
import com.m360.android.login.navigation.ActivityLoginNavigator
import com.m360.android.util.openPlatformPage
import com.m360.android.util.platformUrl
import com.m360.mobile.achievements.ui.update.presenter.AchievementsUpdatePresenter
import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.data.CachedAccountRepository
import com.m360.mobile.analytics.core.boundary.AnalyticsManager
import com.m360.mobile.forum.ui.forum.presenter.ForumAutomatedTranslationSettingPresenter
import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.home.navigation.HomeNavigator
import com.m360.mobile.login.navigation.LoginNavigator
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigation
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigator
import com.m360.mobile.managerdashboard.ui.summary.DashboardSummaryPresenter
import com.m360.mobile.mytrainings.navigation.MyWorkNavigation
import com.m360.mobile.mytrainings.navigation.MyWorkNavigator
import com.m360.mobile.mytrainings.ui.MyWorkPresenter
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.program.navigation.ProgramNavigation
import com.m360.mobile.program.navigation.ProgramNavigator
import com.m360.mobile.player.config.ConfigRepository
import com.m360.mobile.player.courseelements.ui.multiplechoices.question.presenter.MultipleChoicesQuestionPresenter
import com.m360.mobile.player.courseplayer.core.interactor.LoadCoursePlayerInteractor
import com.m360.mobile.player.courseplayer.ui.CoursePlayerUiModelMapper
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionPresenter
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionRepository
import com.m360.mobile.usersettings.ui.UserSettingsPresenter
import com.m360.mobile.util.api.ApiClient
import com.m360.mobile.util.network.NetworkChecker
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

fun appModule() = module {
    // Built lazily on first lookup and shared after that; its base URL comes from platformUrl() on
    // the application context, passed as a lambda rather than as a value.
    single { ApiClient { androidContext().platformUrl() } }
    single { AnalyticsManager() }
    // Account data goes to the private preferences file named account, behind the one repository
    // instance that every caller gets.
    single<AccountRepository> { CachedAccountRepository(preferences("account")) }
    @Suppress("DEPRECATION")
    single<NetworkChecker> {
        // The ConnectivityManager is fetched once, when the singleton is built, and the lambda
        // keeps it.
        val connectivity = androidContext().getSystemService(ConnectivityManager::class.java)
        // activeNetworkInfo is null when there is no active network, and the == true check turns
        // that into false.
        NetworkChecker { connectivity.activeNetworkInfo?.isConnected == true }
    }
    // loginAndroidModule declares the navigator in LoginActivity's scope only; other screens get theirs here
    factory<LoginNavigator> { (activity: ComponentActivity) -> ActivityLoginNavigator(activity) }

    // A new presenter is built on each lookup. The caller must pass exactly one CoroutineScope
    // through parametersOf, or destructuring the parameters fails. The settings go to the
    // preferences file named settings.
    factory { (scope: CoroutineScope) -> UserSettingsPresenter(scope, get(), preferences("settings"), get()) }
    factory { (scope: CoroutineScope) -> ForumAutomatedTranslationSettingPresenter(scope, get()) }
    factory { (scope: CoroutineScope) -> AchievementsUpdatePresenter(scope, get()) }

    // Singletons: each player repository, interactor and mapper exists once per process and is
    // shared by every presenter that asks for it.
    single { ChoiceQuestionRepository(get()) }
    single { ConfigRepository(get()) }
    single { LoadCoursePlayerInteractor(get()) }
    single { CoursePlayerUiModelMapper() }
    factory { (scope: CoroutineScope) -> MultipleChoicesQuestionPresenter(scope, get()) }
    // Each of the four get() calls resolves by the type of the matching constructor parameter.
    factory { (scope: CoroutineScope) -> ChoiceQuestionPresenter(scope, get(), get(), get(), get()) }

    factory { (scope: CoroutineScope) -> MyWorkPresenter(scope, get()) }
    // DashboardSummaryPresenter can only be resolved from a Koin scope created with the
    // filtersScope qualifier; a lookup from the root scope fails.
    scope(named("filtersScope")) {
        factory { (scope: CoroutineScope) -> DashboardSummaryPresenter(scope, get()) }
    }
    // Screens that this code doesn't hold are pages of the platform
    factory<CourseNavigator> { (activity: Activity) -> CourseNavigator { if (it is CourseNavigation.Course) activity.openPlatformPage("/courses/${it.id}") } }
    // Each navigator opens the platform page for the one navigation it handles and ignores all
    // others; for example, a Path with id 42 opens /paths/42.
    factory<PathNavigator> { (activity: Activity) -> PathNavigator { if (it is PathNavigation.Path) activity.openPlatformPage("/paths/${it.id}") } }
    factory<ProgramNavigator> { (activity: Activity) -> ProgramNavigator { if (it is ProgramNavigation.Program) activity.openPlatformPage("/programs/${it.id}") } }
    // Catalog is a single value, so it is matched with == rather than by type.
    factory<HomeNavigator> { (activity: Activity) -> HomeNavigator { if (it == HomeNavigation.Catalog) activity.openPlatformPage("/catalog") } }
    factory<MyWorkNavigator> { (activity: Activity) -> MyWorkNavigator { if (it == MyWorkNavigation.AllTrainings) activity.openPlatformPage("/mytrainings") } }
    factory<ManagerDashboardNavigator> { (activity: Activity) ->
        ManagerDashboardNavigator { if (it == ManagerDashboardNavigation.Dashboard) activity.openPlatformPage("/managerdashboard") }
    }
}

/** The device's settings named [name]. */
private fun Scope.preferences(name: String) = androidContext().getSharedPreferences(name, Context.MODE_PRIVATE)
