/*
 * Holds a drawer entry's label string and icon drawable resource ids, plus its route.
 */
package com.velvirex.userapp.ui.home

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class DrawerMenuItem(
    @StringRes val labelRes: Int,
    @DrawableRes val icon: Int,
    val route: String
)
