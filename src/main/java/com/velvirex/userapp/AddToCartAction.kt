/*
 * Adds a product to the shared cart as a four-argument callback, then confirms it with a short
 * toast shown on the activity.
 */
package com.velvirex.userapp

import android.widget.Toast
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.models.toCartItem
import com.velvirex.userapp.utils.CartManager

class AddToCartAction(private val activity: MainActivity) : Function4<ShopProduct, Int, String?, String?, Unit> {
    override fun invoke(p: ShopProduct, qty: Int, size: String?, color: String?) {
        // The cart item's image is always the placeholder drawable, passed explicitly to
        // toCartItem.
        CartManager.addItem(
            p.toCartItem(quantity = qty, size = size, color = color, imageRes = R.drawable.ic_image_placeholder)
        )
        Toast.makeText(activity, "Added to cart", Toast.LENGTH_SHORT).show()
    }
}
