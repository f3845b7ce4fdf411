/*
 * Extracts a comment's id, usable as a key for each comment.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialComment

private object CommentIdKey : (SocialComment) -> String {
    override fun invoke(comment: SocialComment) = comment.id
}
