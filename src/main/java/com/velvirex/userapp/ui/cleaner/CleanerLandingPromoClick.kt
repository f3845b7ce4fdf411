/*
 * Promo click handler that forwards the banner's category id to the callback.
 */
package com.velvirex.userapp.ui.cleaner

internal class CleanerLandingPromoClick(
    private val onPromoClick: (String) -> Unit,
    private val banner: CleanerBanner
) : () -> Unit {
    override fun invoke() = onPromoClick(banner.categoryId)
}
