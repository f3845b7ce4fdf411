/*
 * Shows one service's details in a scrolling column. The headline price is the displayPrice the
 * caller passes, not a value read from the tiers. Each tier row is highlighted when its id equals
 * selectedTierId, and tapping a row hands the view model and that tier to SelectTierAction. The
 * description switches between short and full text through onExpandToggle, while the caller owns
 * the expanded flag.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.cleaner.components.CleanerGoldSand
import com.velvirex.userapp.ui.cleaner.components.cleanerTealDark
import com.velvirex.userapp.ui.cleaner.components.cleanerTextPrimary
import com.velvirex.userapp.ui.cleaner.components.cleanerTextSecondary

/** The detail card: name, rating, price of the chosen option, the options and the description. */
@Composable
internal fun CleanerGlassContent(
    service: CleanerService,
    displayPrice: Double,
    selectedTierId: String?,
    viewModel: CleanerViewModel,
    expanded: Boolean,
    onExpandToggle: (Boolean) -> Unit,
) {
    Column(Modifier.padding(20.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(service.name, color = cleanerTextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text("★ ${service.rating} (${service.reviewCount})", color = cleanerTextSecondary, fontSize = 13.sp)
        // toInt truncates toward zero, so 1499.99 shows as ৳ 1499. The tier prices below are shown
        // the same way.
        Text("৳ ${displayPrice.toInt()}", color = cleanerTealDark, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        service.tiers.forEach { tier ->
            val selected = tier.id == selectedTierId
            Row(
                Modifier.fillMaxWidth()
                    .background(if (selected) CleanerGoldSand else Color.White, RoundedCornerShape(12.dp))
                    .clickable(onClick = SelectTierAction(viewModel, tier))
                    .padding(12.dp),
            ) {
                Text(tier.label, Modifier.weight(1f), color = cleanerTextPrimary)
                Text("৳ ${tier.price.toInt()}", color = cleanerTextPrimary, fontWeight = FontWeight.SemiBold)
            }
        }
        // catalogError is read from the view model on each recomposition and appears under the
        // tiers whenever it is non-null.
        viewModel.catalogError?.let { Text(it, color = Color.Red, fontSize = 12.sp) }
        // Tapping asks the caller for the opposite state. The text changes only once the caller
        // passes the new expanded value back.
        Text(
            if (expanded) service.description else service.shortDescription,
            Modifier.clickable { onExpandToggle(!expanded) },
            color = cleanerTextSecondary,
            fontSize = 14.sp,
        )
    }
}
