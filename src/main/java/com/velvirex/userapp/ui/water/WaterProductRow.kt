package com.velvirex.userapp.ui.water

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.food.formatFoodPrice
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.TextPrimary
import com.velvirex.userapp.ui.theme.TextSecondary

/** Translucent white of the bubbles on the water hero. */
internal val BubbleWhite = Color.White.copy(alpha = 0.18f)

/** One product of the water shop: picture, name, size, price and the quantity stepper. */
@Composable
fun WaterProductRow(product: WaterProduct, qty: Int, onMinus: () -> Unit, onPlus: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Image(painterResource(product.imageRes), product.name, Modifier.size(48.dp))
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(product.name, color = TextPrimary, fontWeight = FontWeight.Bold)
            Text(product.sizeLabel, color = TextSecondary, fontSize = 12.sp)
            Text("৳${formatFoodPrice(product.price)}", color = PrimaryOrange, fontWeight = FontWeight.Bold)
        }
        if (qty > 0) {
            Icon(Icons.Default.Remove, "Decrease", Modifier.clickable(onClick = onMinus), tint = TextPrimary)
            Text(" $qty ", fontWeight = FontWeight.Bold)
        }
        Icon(Icons.Default.Add, "Add", Modifier.clickable(onClick = onPlus), tint = PrimaryOrange)
    }
}
