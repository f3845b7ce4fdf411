/*
 * Builds a key such as "7-like" from the user id and reaction; a null reaction gives "7-null".
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialEngagementUser

internal object UserReactionKey : (SocialEngagementUser) -> Any {

    override fun invoke(it: SocialEngagementUser) = "${it.userId}-${it.reaction}"
}
