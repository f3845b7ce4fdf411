/*
 * Builds a list item key by appending the selected tab index to the person's id.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableIntState

private class ConnectionKeySelector(
    private val selectedTab: MutableIntState,
) : (ConnectionPerson) -> Any {
    /**
     * For example, id "ab" on tab 1 gives the key "ab1".
     */
    override fun invoke(item: ConnectionPerson): Any = "${item.id}${selectedTab.intValue}"
}
