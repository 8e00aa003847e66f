package com.m360.android.login.ui.changepassword

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The password change screen, which this code doesn't hold. */
class ChangePasswordActivity : AppCompatActivity() {
    companion object {
        fun newIntent(context: Context) = Intent(context, ChangePasswordActivity::class.java)
    }
}
