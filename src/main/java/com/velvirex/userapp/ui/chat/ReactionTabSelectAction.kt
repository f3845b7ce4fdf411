/*
 * Click handler that writes its tab key into the shared selected-tab state, which the tabs and
 * their labels read back.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ReactionTabSelectAction(private val key: String, private val selectedTab: MutableState<String>) : () -> Unit {

    override fun invoke() {
        selectedTab.value = key
    }
}
