/*
 * Feeds LaundryConfigHelper results into the view model's state. On success it stores the config,
 * banners and enabled offers, clears loading, then refreshes filtered items and recent orders. On
 * failure it only clears loading.
 */
package com.velvirex.userapp.ui.laundry

import com.velvirex.userapp.models.LaundryConfig
import com.velvirex.userapp.utils.LaundryConfigHelper

internal class LoadConfigCallback(
    private val viewModel: LaundryViewModel
) : LaundryConfigHelper.ConfigCallback {
    override fun onConfigLoaded(config: LaundryConfig) {
        viewModel._config.value = config
        viewModel.setupBanners(config)
        // A null offers list becomes an empty list.
        viewModel._offers.value = config.offers?.filter { it.enabled } ?: emptyList()
        viewModel._isLoading.value = false
        viewModel.updateFilteredItems()
        viewModel.fetchRecentOrders()
    }

    override fun onConfigFailed() {
        viewModel._isLoading.value = false
    }
}
