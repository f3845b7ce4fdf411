/*
 * Renders the six-item bottom navigation bar, each item a key paired with its label, icon and
 * click callback. Only activeTab decides the highlight; the other selection parameters reach it
 * through their chained defaults.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.velvirex.userapp.R

/**
 * App-wide bottom bar. The selected tab is one of "home", "orders", "wallet", "rewards",
 * "profile", "upgrade"; "none" highlights nothing. Callers name the selected-tab argument in
 * different ways, so each name is accepted and the last one given wins.
 */
@Composable
fun HomeBottomNav(
    onHomeClick: () -> Unit,
    onOrdersClick: () -> Unit,
    onWalletClick: () -> Unit,
    onProfileClick: () -> Unit,
    onRewardsClick: () -> Unit,
    onUpgradeClick: () -> Unit,
    selectedItem: String = "home",
    selectedTab: String = selectedItem,
    selectedNav: String = selectedTab,
    selectedPath: String = selectedNav,
    activeTab: String = selectedPath,
) {
    // The order of this list is the left-to-right order of the bar; only the wallet item is marked
    // isPrimary.
    val items = listOf(
        "home" to NavItemData(R.string.nav_home, R.drawable.ic_home, onHomeClick),
        "orders" to NavItemData(R.string.order_history, R.drawable.ic_history, onOrdersClick),
        "wallet" to NavItemData(R.string.nav_wallet, R.drawable.ic_nav_wallet, onWalletClick, isPrimary = true),
        "rewards" to NavItemData(R.string.nav_rewards, R.drawable.ic_nav_reward, onRewardsClick),
        "profile" to NavItemData(R.string.nav_profile, R.drawable.ic_nav_profile_new, onProfileClick),
        "upgrade" to NavItemData(R.string.nav_upgrade, R.drawable.ic_upgrade, onUpgradeClick),
    )
    NavigationBar(containerColor = Color.White) {
        // Keys are compared ignoring case, so "Wallet" selects the wallet tab and any unknown key
        // selects nothing. Each selection name defaults to the one declared before it, so the
        // latest-declared name a caller passes wins: selectedItem "wallet" with selectedNav
        // "orders" yields activeTab "orders".
        items.forEach { (key, item) ->
            val selected = key.equals(activeTab, ignoreCase = true)
            // The indicator colour is transparent, so no pill is drawn behind the selected item.
            NavigationBarItem(
                selected = selected,
                onClick = item.onClick,
                icon = { BottomNavIcon(item, selected)() },
                label = { BottomNavLabel(selected, stringResource(item.labelRes))() },
                colors = NavigationBarItemDefaults.colors(indicatorColor = Color.Transparent)
            )
        }
    }
}
