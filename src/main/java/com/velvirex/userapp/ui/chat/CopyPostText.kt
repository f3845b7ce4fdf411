/*
 * Callback that copies a post's text to the clipboard and confirms it with a short toast.
 */
package com.velvirex.userapp.ui.chat

import android.content.ClipData
import android.content.Context
import android.widget.Toast

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

import com.velvirex.userapp.models.SocialPost

internal class CopyPostText(
    private val clipboard: ClipboardManager,
    private val post: SocialPost,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val text = post.text
        // The text is set twice: first through the Compose clipboard wrapper, then through the
        // system clipboard service with the label "post".
        clipboard.setText(AnnotatedString(text))
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("post", text))
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show()
    }
}
