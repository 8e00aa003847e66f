package com.m360.mobile.account.data

import android.content.SharedPreferences
import com.m360.mobile.account.core.boundary.AccountRepository

/** The account as the device keeps it, in [preferences] of its own. */
class CachedAccountRepository(private val preferences: SharedPreferences) : AccountRepository {
    override fun clearSession() {
        preferences.edit().clear().apply()
    }
}
