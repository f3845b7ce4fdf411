/*
 * Callback that selects a profile content tab by writing it into shared Compose state, so anything
 * that reads the state recomposes.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class SelectProfileTab(
    private val selectedTab: MutableState<ProfileContentTab>,
) : Function1<ProfileContentTab, Unit> {
    override fun invoke(tab: ProfileContentTab) { selectedTab.value = tab }
}
