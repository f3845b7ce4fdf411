/*
 * Click handler bound to one user that passes the view model, the shared pending-id state and that
 * user to discoverPeopleScreenOnAction.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.User

internal class DiscoverPeopleOnActionClick(
	private val user: User,
	private val friendViewModel: FriendViewModel,
	private val pendingLocal: MutableState<Set<Int>>,
) : () -> Unit {
	override fun invoke() {
		discoverPeopleScreenOnAction(
			friendViewModel,
			pendingLocal,
			user
		)
	}
}
