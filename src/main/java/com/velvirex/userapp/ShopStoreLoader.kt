/*
 * Loads one store's products through the shop view model into Compose state, raising a loading
 * flag meanwhile.
 */
package com.velvirex.userapp

internal class ShopStoreLoader(
    private val vm: com.velvirex.userapp.ui.home.ShopViewModel,
    private val storeId: String,
    private val loading: androidx.compose.runtime.MutableState<Boolean>,
    private val storeProducts: androidx.compose.runtime.MutableState<
        List<com.velvirex.userapp.models.ShopProduct>,
    >,
) {
    fun load() {
        loading.value = true
        vm.loadStoreProducts(storeId) { products ->
            storeProducts.value = products
            // Loading clears only inside the callback, after the products are stored.
            loading.value = false
        }
    }
}
