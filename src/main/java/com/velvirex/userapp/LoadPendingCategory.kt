/*
 * Consumes the one-shot category id stored on ShopViewModel's companion, loading its products,
 * then clearing it.
 */
package com.velvirex.userapp

import com.velvirex.userapp.ui.home.ShopViewModel

suspend fun loadPendingCategory(vm: ShopViewModel) {
    ShopViewModel.pendingCategoryId?.let { catId ->
        vm.loadProducts(catId)
        ShopViewModel.pendingCategoryId = null
    }
}
