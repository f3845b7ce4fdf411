/*
 * User callback that ignores its argument and does nothing when invoked.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

private object SocialMasterSearchSheetUserAction1 : (User) -> kotlin.Unit {
    override fun invoke(@Suppress("unused") user: User) {
    }
}
