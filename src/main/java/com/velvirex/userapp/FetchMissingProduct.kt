/*
 * Fetches a product by id when none was supplied, stores it in a Compose state holder, and
 * registers it with the view model.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.ui.home.ShopViewModel

class FetchMissingProduct(
    private val product: ShopProduct?,
    private val productId: String,
    private val vm: ShopViewModel,
    private val fetchedProduct: MutableState<ShopProduct?>
) {
    suspend operator fun invoke() {
        // Does nothing when a product was already given or the id is blank; a null fetch result
        // leaves the state null and skips rememberProduct.
        if (product == null && productId.isNotBlank()) {
            fetchedProduct.value = vm.fetchProductById(productId)
            fetchedProduct.value?.let { vm.rememberProduct(it) }
        }
    }
}
