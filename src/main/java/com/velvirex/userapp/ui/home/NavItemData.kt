/*
 * Describes one navigation item: label and icon resources, click action, primary flag.
 */
package com.velvirex.userapp.ui.home

data class NavItemData(
    val labelRes: Int,
    val icon: Int,
    val onClick: () -> Unit,
    val isPrimary: Boolean = false
)
