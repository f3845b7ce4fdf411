/*
 * Draws one row of a lazy list of location search results: a clickable column with a main line and
 * an optional lighter second line, then a 1dp divider. The index picks the result from items, and
 * a tap hands that result to onSelectResult through SelectResultAction.
 */
package com.velvirex.userapp.ui.courier

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.models.LocationSearchResult

private class LocationResultItem(
    private val items: List<LocationSearchResult>,
    private val onSelectResult: (LocationSearchResult) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val result = items[index]
        // Without an address, area and city are joined instead; area null and city "Riverside"
        // gives "Riverside", and both null gives an empty line.
        val primaryText = result.address
            ?: listOfNotNull(result.area, result.city).joinToString(", ")
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = SelectResultAction(onSelectResult, result))
                .padding(vertical = 12.dp),
        ) {
            Text(primaryText, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            // The second line is dropped when blank or equal to the main line, so a row without an
            // address never shows the same text twice.
            val secondary = listOfNotNull(result.area, result.city)
                .joinToString(", ")
                .takeIf { it.isNotBlank() && it != primaryText }
            secondary?.let {
                Text(
                    text = it,
                    fontSize = 12.sp,
                    color = Color(0xFF6B7280),
                )
            }
        }
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(Color(0xFFF3F4F6)),
        )
    }
}
