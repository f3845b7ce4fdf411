/*
 * Renders a limits card with Daily and Monthly tabs, a Transaction/Count/Amount header and one row
 * per limit entry of the chosen period. The caller owns selectedTab. Tab clicks write it, and that
 * change recomposes this function, which reads it again to place the indicator and to choose
 * between daily and monthly. An empty list shows a hint only when loading is false.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.primaryOrange

@Composable
fun ColumnScope.LimitScreenCardContent(
    daily: List<LimitInfo>,
    monthly: List<LimitInfo>,
    selectedTab: MutableIntState,
    loading: Boolean,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TabRow(
            selectedTabIndex = selectedTab.intValue,
            containerColor   = Color.White,
            contentColor     = primaryOrange,
            indicator        = { tabPositions ->
                TabRowDefaults.SecondaryIndicator(
                    modifier = Modifier
                        .tabIndicatorOffset(tabPositions[selectedTab.intValue]),
                    height = 3.dp,
                    color  = primaryOrange
                )
            },
            divider = {}
        ) {
            // Index 0 is the daily tab; clicking writes the caller's state, which is what switches
            // the list shown below.
            Tab(selected     = selectedTab.intValue == 0,
                onClick      = { selectedTab.intValue = 0 },
                text         = { Text("Daily Limit",   fontWeight = FontWeight.SemiBold) },
                selectedContentColor   = primaryOrange,
                unselectedContentColor = Color(0xFF6B7280))
            Tab(selected     = selectedTab.intValue == 1,
                onClick      = { selectedTab.intValue = 1 },
                text         = { Text("Monthly Limit", fontWeight = FontWeight.SemiBold) },
                selectedContentColor   = primaryOrange,
                unselectedContentColor = Color(0xFF6B7280))
        }
        Row(modifier = Modifier.fillMaxWidth()
            .background(Color(0xFFF9FAFB))
            .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top) {
            // Transaction takes the width left after the fixed 80 dp Count and 100 dp Amount
            // columns.
            Text("Transaction", modifier = Modifier.weight(1f),
                color = Color(0xFF6B7280), fontSize = 12.sp,
                fontWeight = FontWeight.Bold)
            Text("Count", modifier = Modifier.width(80.dp),
                color = Color(0xFF6B7280), fontSize = 12.sp,
                fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
            Text("Amount", modifier = Modifier.width(100.dp),
                color = Color(0xFF6B7280), fontSize = 12.sp,
                fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
        }
        // Any index other than 0 falls back to the monthly list.
        val list = if (selectedTab.intValue == 0) daily else monthly
        // While loading with an empty list, the else branch runs over nothing, so only the header
        // shows until data arrives.
        if (list.isEmpty() && !loading) {
            Text("No limit profile loaded. Pull settings from admin.",
                modifier = Modifier.padding(24.dp), color = Color(0xFF9CA3AF), fontSize = 13.sp)
        } else {
            list.forEach { info ->
                LimitRow(info)
                // A divider follows every row, including the last.
                HorizontalDivider(thickness = 1.dp, color = Color(0xFFF3F4F6))
            }
        }
    }
}
