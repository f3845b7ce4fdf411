/*
 * Opens an app chooser for an ACTION_SENDTO mailto intent addressed to the support mailbox,
 * started from the held context.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class ContactSupportAction(private val context: Context) : () -> Unit {

    override fun invoke() {
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@helpdesk.example"))
        context.startActivity(Intent.createChooser(emailIntent, "Contact support"))
    }
}
