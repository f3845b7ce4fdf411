/*
 * Prepares product data when a screen opens: it registers a product carried over from the session,
 * or starts a full load when no product data is available.
 */
package com.velvirex.userapp

import androidx.compose.runtime.State
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.ui.home.ShopViewModel

class SessionProductLoad(
    private val sessionProduct: ShopProduct?,
    private val vm: ShopViewModel,
    private val catalog: State<List<ShopProduct>>,
    private val products: State<List<ShopProduct>>
) {
    suspend operator fun invoke() {
        if (sessionProduct != null) {
            vm.rememberProduct(sessionProduct)
        }
        // loadProducts runs only when both lists are empty and no session product exists, as on a
        // cold start; any one of them being present skips it.
        if (catalog.value.isEmpty() && products.value.isEmpty() && sessionProduct == null) {
            vm.loadProducts()
        }
    }
}
