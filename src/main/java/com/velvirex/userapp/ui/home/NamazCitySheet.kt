/*
 * Shows a full-width modal bottom sheet for choosing the city that prayer times are computed for,
 * either through GPS or from the fixed list NamazRepository.BD_CITIES. The caller owns the choice:
 * it passes the current city name in and gets picks back through callbacks, while the sheet keeps
 * only its own expansion state. Every pick fires its callback first and then onDismiss, so the
 * caller should hide the sheet in onDismiss.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.namaz.NamazRepository
import com.velvirex.userapp.ui.theme.primaryOrange

/**
 * selectedCity is only compared against city names for highlighting; onUseGps and onSelectCity are
 * the two ways a choice leaves the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NamazCitySheet(
    selectedCity: String,
    onDismiss: () -> Unit,
    onSelectCity: (NamazRepository.NamazCity) -> Unit,
    onUseGps: () -> Unit
) {
    // skipPartiallyExpanded = true opens the sheet straight to its full height with no half-open
    // stop, so the list shows without dragging.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 32.dp)) {
            Text(
                "Select city",
                color = Color(0xFF111827),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                "Bangladesh — prayer times update for the city you pick",
                color = Color(0xFF6B7280),
                fontSize = 13.sp,
                modifier = Modifier.padding(top = 4.dp, bottom = 16.dp)
            )

            // GPS option
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onUseGps(); onDismiss() }
                    .padding(vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Default.MyLocation, contentDescription = null, modifier = Modifier.size(22.dp), tint = primaryOrange)
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the two GPS labels all the width left after the icon and
                // spacer.
                Column(modifier = Modifier.weight(1f)) {
                    Text("Use GPS", color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
                    Text("Current device location", color = Color(0xFF9CA3AF), fontSize = 12.sp)
                }
            }
            // Separates the GPS row from the city list.
            HorizontalDivider(color = Color(0xFFF3F4F6))

            // heightIn(max = 420.dp) bounds the list, so a long city list scrolls inside 420dp
            // instead of stretching the sheet.
            LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp)) {
                // Keys must be unique in a lazy list, so two cities with the same name in
                // BD_CITIES would make Compose throw. Matching ignores case, so a selectedCity of
                // "dhaka" highlights a "Dhaka" row; if no name matches, no row is highlighted.
                items(NamazRepository.BD_CITIES, key = { it.name }) { city ->
                    val isSelected = city.name.equals(selectedCity, ignoreCase = true)
                    // Tapping a row hands the city to onSelectCity before onDismiss runs, so the
                    // caller has the new city by the time the sheet closes.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onSelectCity(city); onDismiss() }
                            .padding(vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            Icons.Default.LocationOn,
                            contentDescription = null,
                            modifier = Modifier.size(22.dp),
                            tint = if (isSelected) primaryOrange else Color(0xFF9CA3AF)
                        )
                        Spacer(Modifier.width(12.dp))
                        // weight(1f) lets the name fill the row, which pushes the check icon to
                        // the right edge.
                        Text(
                            city.name,
                            modifier = Modifier.weight(1f),
                            color = if (isSelected) primaryOrange else Color(0xFF1F2937),
                            fontSize = 16.sp,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                        )
                        // The check appears only on the matching row, alongside the orange icon
                        // and bold orange name.
                        if (isSelected) {
                            Icon(Icons.Default.Check, contentDescription = null, tint = primaryOrange)
                        }
                    }
                    // Drawn under every row, the last one included.
                    HorizontalDivider(color = Color(0xFFF9FAFB))
                }
            }
        }
    }
}
