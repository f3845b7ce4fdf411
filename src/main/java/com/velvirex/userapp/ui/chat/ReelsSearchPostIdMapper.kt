/*
 * Maps a social post to its id, typed as Any? for generic lookups.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

object ReelsSearchPostIdMapper : (SocialPost) -> Any? {
    override fun invoke(p: SocialPost) = p.id
}
