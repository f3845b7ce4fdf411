/*
 * Adapts a one-argument catalog callback into a no-argument action bound to firstWaterCategoryId.
 */
package com.velvirex.userapp.ui.water

internal class CatalogCategoryClickAction(
    private val onCatalogClick: (String) -> Unit,
    private val firstWaterCategoryId: String,
) : () -> Unit {
    override fun invoke() = onCatalogClick(firstWaterCategoryId)
}
