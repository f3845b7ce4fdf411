/*
 * Shares a product's name and link through the system share chooser when called, building the link
 * from the product id.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import android.content.Intent

import com.velvirex.userapp.R
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.utils.ShareUrls

internal class ShareProductAction(
    private val product: ShopProduct,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // A product without an id is skipped silently, and no chooser is shown.
        val pid = product.id ?: return
        val url = ShareUrls.product(pid)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, "${product.name}\n$url")
        }
        context.startActivity(
            Intent.createChooser(send, context.getString(R.string.shop_share)),
        )
    }
}
