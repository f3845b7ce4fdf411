/*
 * Builds lazy-list item keys such as "fb_42" for userId 42.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal object DiscoverPeopleKey : (User) -> Any {
	override fun invoke(user: User): Any = "fb_" + user.userId
}
