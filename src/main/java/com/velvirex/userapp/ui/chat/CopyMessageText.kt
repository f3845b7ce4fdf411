/*
 * Copies a message's text to the system clipboard, using the text the view model extracts rather
 * than reading the message directly, and reports the result with a short toast.
 */
package com.velvirex.userapp.ui.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.velvirex.userapp.models.ChatMessage

class CopyMessageText(
    private val viewModel: ChatViewModel,
    private val context: Context
) : (ChatMessage) -> Unit {
    override fun invoke(msg: ChatMessage) {
        val text = viewModel.copyMessageText(msg)
        // Whitespace-only text counts as blank, so the clipboard is left untouched and only the
        // notice is shown.
        if (text.isNotBlank()) {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("message", text))
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "Nothing to copy", Toast.LENGTH_SHORT).show()
        }
    }
}
