/*
 * Builds the launch intent for the password reset screen, carrying whether the account is new and
 * the login as extras.
 */
package com.m360.android.login.ui.resetpassword

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The password reset screen, which this code doesn't hold. */
class ResetPasswordActivity : AppCompatActivity() {
    companion object {
        /**
         * The extra keys are plain strings, so whatever reads them must use the same names.
         */
        fun newIntent(context: Context, isNewAccount: Boolean, login: String): Intent =
            Intent(context, ResetPasswordActivity::class.java)
                .putExtra("isNewAccount", isNewAccount)
                .putExtra("login", login)
    }
}
