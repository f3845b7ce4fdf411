/*
 * Menu action that hides the menu, puts profileLink on the system clipboard as plain text labelled
 * "profile", and then confirms with a short toast.
 */
package com.velvirex.userapp.ui.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class CopyLinkAction(
    private val context: Context,
    private val profileLink: String,
    private val showMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("profile", profileLink))
        // The toast comes after setPrimaryClip, so it shows only once the copy call has returned.
        Toast.makeText(context, "Link copied", Toast.LENGTH_SHORT).show()
    }
}
