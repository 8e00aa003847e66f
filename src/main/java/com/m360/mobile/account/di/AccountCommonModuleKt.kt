/*
 * Builds a Koin module that wires up the account feature's dependencies for whoever loads it. The
 * authentication DAO is registered as a factory or a singleton, following the definition the
 * caller passes in. APIs, interactors and the impersonation presenter are factories, so each
 * injection creates a new instance. The session service, cached repository and broadcasters are
 * singletons, so every consumer shares one instance. Resolving SessionService needs a definition
 * qualified with APPLICATION_SCOPE to exist in the loaded modules.
 */
package com.m360.mobile.account.di

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.boundary.SessionService
import com.m360.mobile.account.core.interactor.AgreeToLegalUrlsInteractor
import com.m360.mobile.account.core.interactor.ChangePasswordInteractor
import com.m360.mobile.account.core.interactor.GetAccountUserInteractor
import com.m360.mobile.account.core.interactor.GetImpersonationInteractor
import com.m360.mobile.account.core.interactor.GetLegalUrlsInteractor
import com.m360.mobile.account.core.interactor.ImpersonationBroadcaster
import com.m360.mobile.account.core.interactor.LoginBroadcaster
import com.m360.mobile.account.data.AuthenticationDao
import com.m360.mobile.account.data.CachedAccountRepository
import com.m360.mobile.account.data.api.AccountApi
import com.m360.mobile.account.data.api.AuthApi
import com.m360.mobile.account.ui.presenter.ImpersonationPresenter
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.Single
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Lookups by this qualifier only match a definition declared with the same name string.
 */
val APPLICATION_SCOPE = named("applicationScope")

fun accountCommonModule(
    authenticationDao: DependencyDefinition<AuthenticationDao>,
): Module = module {
    // The DAO is registered as a factory or a singleton, depending on how the caller defines it
    when (authenticationDao) {
        is Factory -> factory(
            qualifier = authenticationDao.qualifier,
            definition = authenticationDao.definition,
        )
        is Single -> single(
            qualifier = authenticationDao.qualifier,
            createdAtStart = authenticationDao.createdAtStart,
            definition = authenticationDao.definition,
        )
    }
    // Koin fills each constructor's parameters by resolving their types from the graph whenever an
    // instance is requested.
    factoryOf(::AccountApi)
    factoryOf(::AuthApi)
    factoryOf(::GetAccountUserInteractor)
    factoryOf(::ChangePasswordInteractor)
    factoryOf(::GetLegalUrlsInteractor)
    factoryOf(::AgreeToLegalUrlsInteractor)
    factoryOf(::GetImpersonationInteractor)

    // This uses an explicit lambda because the constructor argument must be looked up by the
    // APPLICATION_SCOPE qualifier, not by type alone.
    single { SessionService(get(APPLICATION_SCOPE)) }
    // With the bind, requests for AccountRepository and for CachedAccountRepository return the
    // same single instance.
    singleOf(::CachedAccountRepository) bind AccountRepository::class
    singleOf(::ImpersonationBroadcaster)
    factoryOf(::ImpersonationPresenter)

    // As a singleton, every consumer resolves the same broadcaster instance.
    singleOf(::LoginBroadcaster)
}
