package com.m360.android.login.ui.login

import android.content.Context
import android.content.Intent
import org.koin.androidx.scope.ScopeActivity

/** The login screen, which this code doesn't hold; its Koin scope holds the login navigator. */
class LoginActivity : ScopeActivity() {
    companion object {
        fun newIntent(context: Context, ssoLogoutRedirect: String?, showExpiredMagicLink: Boolean, companyId: String?): Intent =
            Intent(context, LoginActivity::class.java)
                .putExtra("ssoLogoutRedirect", ssoLogoutRedirect)
                .putExtra("showExpiredMagicLink", showExpiredMagicLink)
                .putExtra("companyId", companyId)
    }
}
