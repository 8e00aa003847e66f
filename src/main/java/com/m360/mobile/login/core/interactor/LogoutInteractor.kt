/*
 * Logging out only clears the session through the account repository.
 */
package com.m360.mobile.login.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository

class LogoutInteractor(private val accountRepository: AccountRepository) {
    fun execute() = accountRepository.clearSession()
}
