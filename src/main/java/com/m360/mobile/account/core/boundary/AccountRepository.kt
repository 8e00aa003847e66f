package com.m360.mobile.account.core.boundary

interface AccountRepository {
    /** Forgets the signed-in user's session. */
    fun clearSession()
}
