/*
 * Hides the menu and then opens the system share sheet titled "Share profile". The plain-text
 * message names displayName, with profileLink on the next line.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

internal class ShareProfileAction(
    private val context: Context,
    private val showMenu: MutableState<Boolean>,
    private val displayName: String,
    private val profileLink: String
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
        // Wrapping the send intent in createChooser makes the system show the app picker each time
        // rather than using a default app.
        context.startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, "Check out $displayName on Brightlane\n$profileLink")
                },
                "Share profile"
            )
        )
    }
}
