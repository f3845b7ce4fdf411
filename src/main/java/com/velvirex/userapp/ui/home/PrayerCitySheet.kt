/*
 * Shows a modal bottom sheet for choosing the city whose prayer times are shown. Typing only
 * filters the given suggestions on the device. Pressing the keyboard's search action sends the
 * trimmed text to `onSearch`. Tapping "use my location" or a suggestion only calls the matching
 * callback, and closing the sheet is left to `onDismiss` or the caller. `isLoading` and
 * `suggestions` come from the caller, so while a search runs the list and progress bar change
 * without any state in the sheet.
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
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.primaryOrange

/**
 * City picker for prayer times: a search field (submitting it calls onSearch with the text), a
 * "use my location" row and the suggested city names, narrowed by what has been typed. Unlike
 * NamazCitySheet it does not close itself; the caller decides.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PrayerCitySheet(
    currentCity: String,
    suggestions: List<String>,
    isLoading: Boolean,
    onDismiss: () -> Unit,
    onSearch: (String) -> Unit,
    onSelectSuggestion: (String) -> Unit,
    onUseLocation: () -> Unit
) {
    // `skipPartiallyExpanded` opens the sheet fully at once instead of stopping at half height
    // first.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The query lives only in this sheet's composition, so it starts empty each time the sheet
    // enters composition again.
    var query by remember { mutableStateOf("") }
    // The filter is a case-insensitive substring match on the trimmed query. For example, with
    // ["Dhaka", "Chattogram"], typing " dha " leaves ["Dhaka"]; a blank query shows every
    // suggestion.
    val filtered = if (query.isBlank()) suggestions else suggestions.filter { it.contains(query.trim(), ignoreCase = true) }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 32.dp)) {
            Text("Select city", color = Color(0xFF111827), fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(
                "Prayer times update for the city you pick",
                color = Color(0xFF6B7280),
                fontSize = 13.sp,
                modifier = Modifier.padding(top = 4.dp, bottom = 12.dp)
            )
            // Text typed here only filters the list; nothing is sent out until the user presses
            // the search action.
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                placeholder = { Text("Search city") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                shape = RoundedCornerShape(14.dp),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { if (query.isNotBlank()) onSearch(query.trim()) }),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = primaryOrange,
                    unfocusedBorderColor = Color(0xFFE5E7EB)
                )
            )
            // The bar only adds to the layout; the search field, location row and list stay in
            // place and can still be used while loading.
            if (isLoading) {
                LinearProgressIndicator(color = primaryOrange, modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
            }

            // Tapping this row only calls `onUseLocation`; the sheet stays open unless the caller
            // closes it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onUseLocation)
                    .padding(vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Default.MyLocation, contentDescription = null, modifier = Modifier.size(22.dp), tint = primaryOrange)
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text("Use my location", color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
                    Text("Current device location", color = Color(0xFF9CA3AF), fontSize = 12.sp)
                }
            }
            HorizontalDivider(color = Color(0xFFF3F4F6))

            // The list is capped at 420dp, so a long list scrolls inside the sheet rather than
            // stretching it.
            LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp)) {
                // Each name is its own item key, so the names in `suggestions` must be distinct.
                items(filtered, key = { it }) { name ->
                    val isSelected = name.equals(currentCity, ignoreCase = true)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onSelectSuggestion(name) }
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
                        Text(
                            name,
                            modifier = Modifier.weight(1f),
                            color = if (isSelected) primaryOrange else Color(0xFF1F2937),
                            fontSize = 16.sp,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                        )
                        // The trailing check mark is drawn only on the selected row; the icon and
                        // text colours above follow the same flag.
                        if (isSelected) {
                            Icon(Icons.Default.Check, contentDescription = null, tint = primaryOrange)
                        }
                    }
                    HorizontalDivider(color = Color(0xFFF9FAFB))
                }
            }
        }
    }
}
