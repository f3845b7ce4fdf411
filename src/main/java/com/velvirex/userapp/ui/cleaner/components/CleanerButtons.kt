/*
 * Shared building blocks for the cleaner screens: a gold rounded action button, a service list row
 * and a category tile. None of them holds state. Every click is passed back through the caller's
 * lambdas, and the price arrives already formatted as text. The category tile's background colour
 * comes from categoryPastel, looked up by the category key.
 */
package com.velvirex.userapp.ui.cleaner.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.cleaner.CleanerService

/**
 * Callers choose the width through modifier. The fixed 54dp height is appended after it, so it
 * overrides any height the caller set. When enabled is false the button ignores taps and uses the
 * disabled colours.
 */
@Composable
fun CleanerBookNowButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    Button(
        onClick = onClick,
        modifier = modifier.height(54.dp),
        enabled = enabled,
        shape = RoundedCornerShape(28.dp),
        colors = ButtonDefaults.buttonColors(containerColor = CleanerGold),
    ) { Text(text, fontSize = 16.sp, fontWeight = FontWeight.Bold) }
}

/** One service of a list: icon, name, description and price, with its own Book button. */
@Composable
fun CleanerServiceRow(service: CleanerService, price: String, onCardClick: () -> Unit, onBookClick: () -> Unit) {
    // The whole card opens details through onCardClick. The inner Book button consumes its own
    // taps, so pressing it calls only onBookClick.
    GlassCard(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp).clickable(onClick = onCardClick)) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // A null contentDescription marks the icon as decorative, so screen readers skip it
            // and read the texts instead.
            Image(painterResource(service.imageRes), contentDescription = null, modifier = Modifier.size(44.dp))
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(service.name, color = CleanerTextPrimary, fontWeight = FontWeight.Bold)
                // Descriptions longer than two lines are cut off.
                Text(service.shortDescription, color = CleanerTextSecondary, fontSize = 12.sp, maxLines = 2)
                Text(price, color = CleanerTealDark, fontWeight = FontWeight.SemiBold)
            }
            Button(onClick = onBookClick, colors = ButtonDefaults.buttonColors(containerColor = CleanerGold)) { Text("Book") }
        }
    }
}

/** A category: its pastel, icon and title. */
@Composable
fun CleanerCategoryChip(label: String, categoryKey: String, iconRes: Int, onClick: () -> Unit) {
    // background comes before clickable and padding, so the pastel and the tap area both include
    // the 12dp padding.
    Row(
        Modifier.fillMaxWidth()
            .background(categoryPastel(categoryKey), RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(iconRes), contentDescription = null, modifier = Modifier.size(36.dp))
        Spacer(Modifier.width(12.dp))
        Text(label, color = CleanerTextPrimary, fontWeight = FontWeight.SemiBold)
    }
}
