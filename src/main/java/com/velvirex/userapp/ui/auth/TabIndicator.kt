/*
 * Draws the orange indicator under the selected signup-method tab.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.velvirex.userapp.ui.theme.primaryOrange

@Composable
fun TabIndicator(
    tabPositions: List<TabPosition>,
    method: State<SignupMethod>,
) {
    TabRowDefaults.Indicator(
        modifier = with(TabRowDefaults) {
            // MOBILE picks tabPositions[0] and any other method picks [1], so the list needs at
            // least two entries in the order SignUpTabs emits them.
            Modifier.tabIndicatorOffset(tabPositions[if (method.value == SignupMethod.MOBILE) 0 else 1])
        },
        color = primaryOrange
    )
}
