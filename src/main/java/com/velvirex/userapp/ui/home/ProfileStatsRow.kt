/*
 * Shows two user stats side by side, ranking and total orders, split by a thin light-gray vertical
 * divider. It reads user.value during composition, so the row recomposes when that State changes,
 * and a null user shows the fallback values.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.models.User

@Composable
internal fun ColumnScope.ProfileStatsRow(
    user: State<User?>,
) {
    Row(
        modifier = Modifier.padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Weight 1f on both stat items splits the width left after the fixed divider equally
        // between them. Ranking shows "Starter" when the user or its ranking is null.
        ProfileStatItem(modifier = Modifier.weight(1f), label = "Ranking", value = user.value?.ranking ?: "Starter")
        // The divider has a fixed 1dp by 40dp size and no weight, so it keeps its width while the
        // two items share the remaining space.
        Box(
            modifier = Modifier
                .width(1.dp)
                .height(40.dp)
                .background(Color(0xFFF0F0F0))
        )
        // Falls back to "0" when the user or totalOrders is null.
        ProfileStatItem(modifier = Modifier.weight(1f), label = "Total Order", value = user.value?.totalOrders?.toString() ?: "0")
    }
}
