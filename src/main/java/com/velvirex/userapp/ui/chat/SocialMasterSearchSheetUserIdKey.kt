/*
 * Key function that returns the user's userId as that user's key.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

private object SocialMasterSearchSheetUserIdKey : (User) -> Any? {
    override fun invoke(user: User): Any? = user.userId
}
