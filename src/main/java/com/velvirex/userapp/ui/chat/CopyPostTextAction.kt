/*
 * Copies a post's text to the clipboard and confirms with a short toast.
 */
package com.velvirex.userapp.ui.chat

import android.content.ClipData
import android.content.Context
import android.widget.Toast
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.velvirex.userapp.models.SocialPost

private class CopyPostTextAction(
    private val clipboard: ClipboardManager,
    private val post: SocialPost,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // Writes through the Compose clipboard first.
        clipboard.setText(AnnotatedString(post.text))
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        // Then sets the same text on the system clipboard as a plain-text clip labelled "post", so
        // both clipboards hold identical text.
        cm.setPrimaryClip(ClipData.newPlainText("post", post.text))
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show()
    }
}
