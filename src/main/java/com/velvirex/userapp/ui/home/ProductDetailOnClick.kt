/*
 * A function object used as a share click handler: it builds a plain-text message from the product
 * and hands it to the system share chooser through the given context.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import android.content.Intent
import com.velvirex.userapp.models.ShopProduct

class ProductDetailOnClick(
    private val product: ShopProduct,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // A null name falls back to the generic line, which is used as both the subject and the
        // first line of the text.
        val shareSubject = product.name ?: "Check out this product!"
        val shareText = buildString {
            appendLine(shareSubject)
            // Price and description lines are added only when non-blank, so a product named Mug
            // with price $5, a blank description and id 7 gives "Mug", "Price: $5", then the
            // product link.
            if (!product.priceDisplay.isNullOrBlank()) {
                appendLine("Price: ${product.priceDisplay}")
            }
            if (!product.description.isNullOrBlank()) {
                appendLine()
                appendLine(product.description)
            }
            append("https://shop.example/product/${product.id}")
        }
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, shareSubject)
            putExtra(Intent.EXTRA_TEXT, shareText)
        }
        // The chooser lets the user pick the target app each time instead of reusing a default.
        context.startActivity(Intent.createChooser(sendIntent, "Share product"))
    }
}
