package com.velvirex.userapp.ui.cleaner

data class CleanerService(
    val id: String,
    val categoryId: String,
    val name: String,
    val shortDescription: String,
    val description: String,
    val imageRes: Int,
    /** Flat price. Null when the service is priced per [tiers] instead. */
    val price: Double?,
    val rating: Double,
    val reviewCount: Int,
    val tiers: List<CleanerTier>,
) {
    fun hasTiers(): Boolean = tiers.isNotEmpty()

    /** Price of the given tier, falling back to the first tier, or the flat price when untiered. */
    fun displayPrice(tierId: String? = null): Double =
        if (hasTiers()) {
            // An unmatched or null tierId falls back to the first tier's price.
            tiers.firstOrNull { it.id == tierId }?.price ?: tiers.firstOrNull()?.price ?: 0.0
        } else {
            // An untiered service with a null price yields 0.0.
            price ?: 0.0
        }

    /**
     * Null when the service is untiered or no tier id matches.
     */
    fun tierLabel(tierId: String?): String? =
        tiers.firstOrNull { it.id == tierId }?.label
}
