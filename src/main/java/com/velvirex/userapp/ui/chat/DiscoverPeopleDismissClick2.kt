/*
 * Click handler that marks one user dismissed by writing a new set holding their userId; an id
 * already present leaves the set unchanged.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.User

internal class DiscoverPeopleDismissClick2(
	private val user: User,
	private val dismissedIds: MutableState<Set<Int>>,
) : () -> Unit {
	override fun invoke() {
		dismissedIds.value = dismissedIds.value + user.userId
	}
}
