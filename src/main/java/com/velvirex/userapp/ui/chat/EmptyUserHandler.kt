/*
 * User callback that ignores the given user and does nothing.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal object EmptyUserHandler : (User) -> Unit {
    override fun invoke(it: User) {
    }
}
