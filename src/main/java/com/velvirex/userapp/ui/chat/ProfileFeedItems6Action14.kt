/*
 * Zero-argument action that copies the captured post's text to the system clipboard as a
 * plain-text clip labelled "post", then shows a short toast.
 */
package com.velvirex.userapp.ui.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.velvirex.userapp.models.SocialPost

@Suppress("ktlint:standard:function-naming")
internal class ProfileFeedItems6Action14(
    private val context: Context,
    private val post: SocialPost,
) : Function0<Unit> {
    override fun invoke() {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("post", post.text))
        // The toast follows setPrimaryClip, so it appears only once the clip has been set without
        // throwing.
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show()
    }
}
