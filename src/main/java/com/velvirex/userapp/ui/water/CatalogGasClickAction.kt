/*
 * No-argument action that always calls onCatalogClick with the fixed id "cat_gas".
 */
package com.velvirex.userapp.ui.water

internal class CatalogGasClickAction(
    private val onCatalogClick: (String) -> Unit,
) : () -> Unit {
    override fun invoke() = onCatalogClick("cat_gas")
}
