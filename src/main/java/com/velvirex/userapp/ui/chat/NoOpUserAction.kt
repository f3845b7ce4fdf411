/*
 * Accepts a user and does nothing, for places that need a (User) -> Unit with no effect.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal object NoOpUserAction : (User) -> Unit {
    override fun invoke(user: User) = Unit
}
