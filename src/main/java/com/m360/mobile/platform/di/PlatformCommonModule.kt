/*
 * Builds a Koin module registering the platform API, repository and session listener as factories,
 * so each injection creates a new instance.
 */
package com.m360.mobile.platform.di

import com.m360.mobile.platform.core.BaseUrlSessionListener
import com.m360.mobile.platform.core.PlatformRepository
import com.m360.mobile.platform.data.ApiPlatformRepository
import com.m360.mobile.platform.data.api.PlatformApi
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

public fun platformCommonModule(): Module = module {
    factory { PlatformApi(get()) }
    // Typed as the interface, so requests for PlatformRepository get ApiPlatformRepository.
    factory<PlatformRepository> { ApiPlatformRepository(get()) }
    // factoryOf fills every constructor parameter from the container.
    factoryOf(::BaseUrlSessionListener)
}
