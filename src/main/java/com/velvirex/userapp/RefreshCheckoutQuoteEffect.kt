/*
 * Suspend effect block that asks the shop view model to refresh the checkout quote when it runs in
 * a coroutine scope.
 */
package com.velvirex.userapp

import com.velvirex.userapp.ui.home.ShopViewModel
import kotlinx.coroutines.CoroutineScope

internal class RefreshCheckoutQuoteEffect(private val shopVm: ShopViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        shopVm.refreshCheckoutQuote();
    }
}
