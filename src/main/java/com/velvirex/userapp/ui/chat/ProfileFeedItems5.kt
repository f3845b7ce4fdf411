/*
 * Maps a SocialPost to its id, returned through an Any? result type.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal object ProfileFeedItems5 : Function1<SocialPost, Any?> {
    override fun invoke(it: SocialPost) = it.id
}
