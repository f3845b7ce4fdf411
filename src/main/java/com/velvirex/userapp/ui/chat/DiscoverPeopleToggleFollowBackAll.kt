/*
 * Click handler that flips a shared Boolean state, so taps alternate true and false.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class DiscoverPeopleToggleFollowBackAll(
	private val showFollowBackAll: MutableState<Boolean>,
) : () -> Unit {
	override fun invoke() {
		showFollowBackAll.value = !showFollowBackAll.value
	}
}
