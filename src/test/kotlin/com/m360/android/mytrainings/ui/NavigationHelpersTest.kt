/*
 * Tests the adapters between flows of navigation values and the screen. These are type filters
 * that wrap a collector, a flow that keeps MyWork navigations from a mixed stream, a collector
 * that forwards navigations, and creators that hand a stored Koin and a scope to a function. The
 * last test also checks that PresenterViewModel runs its start block once and exposes its
 * presenter to collectors.
 */
package com.m360.android.mytrainings.ui

import androidx.lifecycle.SavedStateHandle
import com.m360.android.util.PresenterViewModel
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.mytrainings.navigation.MyWorkNavigation
import com.m360.mobile.program.navigation.ProgramNavigation
import com.m360.mobile.util.navigation.Navigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.koin.dsl.koinApplication

class NavigationHelpersTest {

    private val program = ProgramNavigation.Program("p1")
    /**
     * Mixes a null, a plain string and one navigation of each kind, so each filter has values of
     * other types to drop.
     */
    private val all = listOf(null, "text", HomeNavigation.Catalog, MyWorkNavigation.AllTrainings, program)

    private fun <T> collectThrough(filter: (FlowCollector<T>) -> FlowCollector<Any?>): List<T> = runBlocking {
        // Emits every value of all, in order, into the collector that filter wraps around an
        // appending collector. The result is what the filter let through.
        mutableListOf<T>().also { out -> all.forEach { filter { value -> out += value }.emit(it) } }
    }

    @Test
    fun filtersPassOnlyTheirOwnType() {
        assertEquals(listOf(HomeNavigation.Catalog), collectThrough { HomeNavigationFilter<Any?>(it) })
        assertEquals(listOf(MyWorkNavigation.AllTrainings), collectThrough { MyWorkNavigationFilter<Any?>(it) })
        assertEquals(listOf(program), collectThrough { ProgramNavigationFilter<Any?>(it) })
        val flow = MyWorkNavigationFlow(flowOf(*all.toTypedArray()))
        runBlocking {
            assertEquals(listOf(MyWorkNavigation.AllTrainings), flow.toList())
            // Collecting a second time checks that the flow can be collected again with the same
            // result.
            assertEquals(listOf(MyWorkNavigation.AllTrainings), flow.toList())
        }
    }

    @Test
    fun collectorHandsNavigationsInOrder() {
        val seen = mutableListOf<Navigation>()
        runBlocking { flowOf(HomeNavigation.Catalog, program).collect(NavigationCollector { seen += it }) }
        assertEquals(listOf(HomeNavigation.Catalog, program), seen)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun creatorsBindKoinAndCollectorsReadThePresenterOfTheirViewModel() {
        val koin = koinApplication().koin
        val scope = CoroutineScope(Dispatchers.Unconfined)
        // Invoking the creator with a scope passes its stored Koin and that scope to the function,
        // which here just pairs them.
        assertEquals(koin to scope, PresenterCreator({ k, s -> k to s }, koin)(scope))

        // Main is replaced by an unconfined test dispatcher for the view model's code. It is
        // restored in finally so later tests see the usual Main.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        try {
            val starts = mutableListOf<StringBuilder>()
            val viewModel = PresenterViewModel({ StringBuilder("presenter") }, { starts += this }, SavedStateHandle())
            viewModel.start()
            // A second start must not run the start block again, so starts holds the presenter
            // once.
            viewModel.start()
            assertEquals(listOf(viewModel.presenter), starts)
            val collected = mutableListOf<Any>()
            runBlocking {
                // The collector, invoked with a scope, hands the view model's presenter to the
                // lambda. assertSame below checks it is that same instance.
                PresenterViewModelCollector<StringBuilder>({ collected += it }, viewModel)(scope)
            }
            assertSame(viewModel.presenter, collected.single())
        } finally {
            Dispatchers.resetMain()
        }
    }
}
