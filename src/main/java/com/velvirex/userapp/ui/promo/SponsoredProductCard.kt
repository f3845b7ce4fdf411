/*
 * Renders a full-width sponsored shop product card with a label row, an optional product image,
 * the name, an optional category, and a price beside a "Visit shop" button. Before building the
 * layout it works out an image URL and a price label from the product's fields. It reports an
 * impression once per product id, and any tap on the card or its button goes to the same onClick
 * callback.
 */
package com.velvirex.userapp.ui.promo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.ChatUtils

/** Full-width sponsored shop product card. */
@Composable
fun SponsoredProductCard(
    product: ShopProduct,
    onClick: () -> Unit,
    onImpression: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Keyed on product.id, so onImpression runs when the card enters composition and again only
    // when the id changes, not on every recomposition.
    LaunchedEffect(product.id) { onImpression() }

    // Passes imageUrl, or legacyImage when that is null, through ChatUtils.getFullMediaUrl with
    // the products upload folder; if the result is blank, it falls back to the raw imageUrl, or to
    // an empty string.
    val imageUrl = ChatUtils.getFullMediaUrl(product.imageUrl ?: product.legacyImage, "uploads/products/")
        .ifBlank { product.imageUrl ?: "" }
    // A non-blank priceDisplay wins; otherwise price is formatted with no decimals in the default
    // locale, so 1249.6 becomes "৳1250".
    val priceLabel = product.priceDisplay?.takeIf { it.isNotBlank() }
        ?: "৳${String.format("%.0f", product.price)}"

    // The whole column is clickable, so a tap anywhere on the card calls onClick, not only a tap
    // on the button.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .clickable(onClick = onClick),
    ) {
        // This thick divider and the one at the bottom set the card apart from the content around
        // it.
        HorizontalDivider(color = Color(0xFFE4E6EB), thickness = 8.dp)
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Sponsored · Shop",
                color = Color(0xFF65676B),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // With a blank URL the image is left out and the card shows only text; otherwise the
        // placeholder shows while the image loads and again if loading fails.
        if (imageUrl.isNotBlank()) {
            AsyncImage(
                model = imageUrl,
                contentDescription = product.name,
                modifier = Modifier.fillMaxWidth().height(220.dp),
                placeholder = painterResource(R.drawable.ic_image_placeholder),
                error = painterResource(R.drawable.ic_image_placeholder),
                contentScale = ContentScale.Crop,
            )
        }
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = product.name ?: "Product",
                color = Color(0xFF050505),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            if (!product.category.isNullOrBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = product.category!!,
                    color = Color(0xFF65676B),
                    fontSize = 13.sp,
                )
            }
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = priceLabel,
                    color = primaryOrange,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black,
                )
                Spacer(Modifier.width(12.dp))
                // The button handles its own tap, so one tap here calls onClick once rather than
                // also firing the card's click.
                Button(
                    onClick = onClick,
                    colors = ButtonDefaults.buttonColors(containerColor = primaryOrange),
                    shape = RoundedCornerShape(10.dp),
                    modifier = Modifier.height(40.dp),
                ) {
                    Text("Visit shop", fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                }
            }
        }
        HorizontalDivider(color = Color(0xFFE4E6EB), thickness = 8.dp)
    }
}
