/*
 * Draws the trailing badge for one user in a reaction list: a reaction that PostReactionType
 * recognises becomes a glyph at size 18, and any other value is shown as emoji text at 18 sp.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.PostReactionType
import com.velvirex.userapp.models.SocialEngagementUser

internal class ReactionBadge(private val user: SocialEngagementUser) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // A user with no reaction falls back to "star".
        val reaction = user.reaction ?: "star"
        val type = PostReactionType.fromApi(reaction)
        if (type != null) {
            ReactionGlyph(type, 18)
        } else {
            // Reactions without a known type are shown as plain emoji text
            Text(PostReactionType.displayEmoji(reaction), fontSize = 18.sp)
        }
    }
}
