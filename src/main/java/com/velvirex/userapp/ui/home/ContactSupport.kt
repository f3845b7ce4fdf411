package com.velvirex.userapp.ui.home

import android.content.Context

/**
 * Opens an email app addressed to support.
 */
internal fun contactSupport(context: Context) {
    ContactSupportAction(context).invoke()
}
