/*
 * Click action that navigates to the action label at index, lowercased with Locale.ROOT so the
 * device language cannot change the route; ("Send", icon) gives "send".
 */
package com.velvirex.userapp.ui.home

import androidx.compose.ui.graphics.vector.ImageVector
import java.util.Locale

private class WalletActionNavigation(
    private val onNavigate: (String) -> Unit,
    private val actions: List<Pair<String, ImageVector>>,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        onNavigate(actions[index].first.lowercase(Locale.ROOT))
    }
}
