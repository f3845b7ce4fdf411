/*
 * Adapts a (User) -> Unit callback into a no-argument handler for one user.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal class DiscoverPeopleUserClick2(
	private val onUserClick: (User) -> Unit,
	private val user: User,
) : () -> Unit {
	override fun invoke() {
		onUserClick(user)
	}
}
