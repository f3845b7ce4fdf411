/*
 * Keys a shares-list row by the user's id alone, whatever their reaction.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialEngagementUser

internal object SharesUserIdKey : (SocialEngagementUser) -> Any? {

    override fun invoke(it: SocialEngagementUser) = it.userId
}
