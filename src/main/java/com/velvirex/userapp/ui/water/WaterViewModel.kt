/*
 * Drives a water and gas cylinder ordering screen: it loads catalog and delivery settings from the
 * water config endpoint, falls back to a built-in catalog when that fails, and keeps a cart as a
 * map of product id to quantity. Categories and the full product list are held apart, and
 * selectCategory filters the full list into products, so it is re-run whenever either one changes.
 * Subtotal, cart items and the minimum-order check join the quantity map against the full catalog
 * at call time, so a quantity whose product is no longer listed stops counting. Loading starts
 * from init, and isLoading stays true until that first request ends, whether it succeeds or fails.
 * Subscription calls are separate and report only through subscriptionStatus.
 */
package com.velvirex.userapp.ui.water

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.R
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.CartItem
import com.velvirex.userapp.models.WaterConfig
import com.velvirex.userapp.utils.HtmlEntities
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WaterViewModel(application: Application) : AndroidViewModel(application) {
    private val _categories = MutableStateFlow<List<WaterCategory>>(emptyList())
    val categories: StateFlow<List<WaterCategory>> = _categories
    private val _products = MutableStateFlow<List<WaterProduct>>(emptyList())
    val products: StateFlow<List<WaterProduct>> = _products
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading
    /**
     * Starts blank, which matches no category, so the first applyConfig or applyFallbackCatalog
     * moves it to the first category.
     */
    var selectedCategoryId by mutableStateOf("")
        private set
    private val _catalogError = MutableStateFlow<String?>(null)
    val catalogError: StateFlow<String?> = _catalogError

    /**
     * Full product list across all categories; products only ever holds the slice for the selected
     * category.
     */
    private var catalogProducts: List<WaterProduct> = emptyList()

    private val _qtyByProductId = MutableStateFlow<Map<String, Int>>(emptyMap())
    val qtyByProductId: StateFlow<Map<String, Int>> = _qtyByProductId
    private val _totalQuantity = MutableStateFlow(0)
    val totalQuantity: StateFlow<Int> = _totalQuantity
    var deliveryAddress by mutableStateOf("")
        private set
    /**
     * Holds 30.0 until config arrives; applyConfig also uses 30.0 when settings or the fee field
     * is null.
     */
    var deliveryFee by mutableStateOf(30.0)
        private set
    var serviceEnabled by mutableStateOf(true)
        private set
    var maintenanceMessage by mutableStateOf("")
        private set
    var minOrderAmount by mutableStateOf(50.0)
        private set

    init {
        // Keep the total item count in sync with the per-product quantities.
        viewModelScope.launch {
            // The collector runs in its own coroutine, so totalQuantity can trail a moment behind
            // increment or decrement, while getSubtotal reads the map directly.
            _qtyByProductId.collect { m -> _totalQuantity.value = m.values.sum() }
        }
        loadConfig()
    }

    fun updateDeliveryAddress(address: String) {
        deliveryAddress = address
    }

    fun meetsMinOrder(): Boolean {
        // A zero or negative minimum turns the check off.
        if (minOrderAmount <= 0) return true
        return getSubtotal() >= minOrderAmount
    }

    fun checkoutBlockedReason(): String? {
        if (!serviceEnabled) {
            // Service status is checked before the minimum, so a disabled service reports
            // maintenance even for an empty cart; a blank message gets the default text.
            return maintenanceMessage.ifBlank { "Water delivery is temporarily unavailable." }
        }
        if (!meetsMinOrder()) {
            // toInt truncates, so a minimum of 49.99 shows as ৳49.
            return "Minimum order is ৳${minOrderAmount.toInt()}. Add more items to continue."
        }
        return null
    }
    var subscriptionStatus: String? by mutableStateOf(null)
        private set

    fun loadConfig() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val res = ApiClient.apiService.getWaterConfig().await()
                val cfg = res.data
                if (res.success && cfg != null) {
                    applyConfig(cfg)
                    if (catalogProducts.isEmpty()) applyFallbackCatalog()
                    _catalogError.value = null
                } else {
                    applyFallbackCatalog()
                    // Server-side failure still shows the fallback catalog, but the error text is
                    // kept for the UI.
                    _catalogError.value = res.message
                }
            } catch (e: Exception) {
                applyFallbackCatalog()
                // A thrown exception is reported through friendlyConnectError rather than its raw
                // message.
                _catalogError.value = ApiClient.friendlyConnectError(e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    private fun applyFallbackCatalog() {
        // Resets service flag, fee and minimum to the same defaults as the field initializers;
        // maintenanceMessage keeps whatever it held.
        serviceEnabled = true
        deliveryFee = 30.0
        minOrderAmount = 50.0
        _categories.value = fallbackCategories()
        catalogProducts = fallbackProducts()
        ensureGasCatalogPresent()
        // Re-selecting an existing id is still needed so products is rebuilt from the new
        // catalogProducts.
        if (_categories.value.none { it.id == selectedCategoryId }) {
            selectCategory(_categories.value.firstOrNull()?.id ?: "cat_20l")
        } else {
            selectCategory(selectedCategoryId)
        }
    }

    private fun applyConfig(cfg: WaterConfig) {
        serviceEnabled = cfg.enabled
        // Null settings leave an empty message, and the checkout text then uses its default.
        maintenanceMessage = HtmlEntities.decodeLabel(cfg.settings?.maintenanceMessage ?: "")
        deliveryFee = cfg.settings?.deliveryFee ?: 30.0
        minOrderAmount = cfg.settings?.minOrderAmount ?: 50.0
        // Drops disabled entries and those with a null or blank id, which makes the id!! below
        // non-null; titles fall back to the id.
        val categories = cfg.categories
            ?.filter { it.enabled && !it.id.isNullOrBlank() }
            ?.sortedBy { it.sortOrder }
            ?.map { c ->
                WaterCategory(
                    id = c.id!!,
                    title = HtmlEntities.decodeLabel(c.title ?: c.id!!),
                    imageRes = resolveWaterIcon(c.icon, c.id),
                )
            } ?: emptyList()
        // A null categoryId becomes an empty string, which matches no category, so such a product
        // is never shown by selectCategory.
        val products = cfg.products
            ?.filter { it.enabled && !it.id.isNullOrBlank() }
            ?.sortedBy { it.sortOrder }
            ?.map { p ->
                WaterProduct(
                    p.id!!,
                    p.categoryId ?: "",
                    HtmlEntities.decodeLabel(p.name ?: "Water"),
                    HtmlEntities.decodeLabel(p.sizeLabel ?: ""),
                    p.price,
                    null,
                    resolveWaterIcon(p.image, p.categoryId),
                )
            } ?: emptyList()
        // An empty list from the server keeps the previous categories or products instead of
        // clearing them.
        if (categories.isNotEmpty()) _categories.value = categories
        if (products.isNotEmpty()) catalogProducts = products
        ensureGasCatalogPresent()
        if (_categories.value.none { it.id == selectedCategoryId }) {
            selectCategory(_categories.value.firstOrNull()?.id ?: "cat_20l")
        } else {
            selectCategory(selectedCategoryId)
        }
    }

    // Adds the gas category and its default products when the catalog has none.
    private fun ensureGasCatalogPresent() {
        // Any category whose id contains gas in any case counts, so an id such as lpg_gas stops
        // the default gas category from being added.
        if (_categories.value.none { it.id == "cat_gas" || it.id.contains("gas", true) }) {
            _categories.value = _categories.value + WaterCategory(
                "cat_gas",
                "Gas Cylinder",
                R.drawable.ic_gas_cylinder,
            )
        }
        // The product check is made apart from the category check, so either can be added without
        // the other.
        if (catalogProducts.none { it.categoryId == "cat_gas" || it.categoryId.contains("gas", true) }) {
            catalogProducts = catalogProducts + listOf(
                WaterProduct("p_gas_12kg", "cat_gas", "LPG Cylinder 12kg", "Cylinder 12 kg", 1400.0, null, R.drawable.ic_gas_cylinder),
                WaterProduct("p_gas_55kg", "cat_gas", "LPG Cylinder 5.5kg", "Cylinder 5.5 kg", 750.0, null, R.drawable.ic_gas_cylinder),
                WaterProduct("p_gas_12kg_ex", "cat_gas", "LPG 12kg + Regulator Kit", "Cylinder + kit", 1650.0, null, R.drawable.ic_gas_cylinder),
            )
        }
    }

    fun selectCategory(categoryId: String) {
        // An unknown id falls back to the first category; with no categories at all the given id
        // is kept and products becomes empty. For example, categories cat_20l and cat_gas with
        // cat_x selects cat_20l.
        val id = if (_categories.value.any { it.id == categoryId }) categoryId
        else _categories.value.firstOrNull()?.id ?: categoryId
        selectedCategoryId = id
        _products.value = catalogProducts.filter { it.categoryId == id }
    }

    /**
     * Uses the same gas matching rule as ensureGasCatalogPresent.
     */
    fun gasCategories(): List<WaterCategory> =
        _categories.value.filter { it.id == "cat_gas" || it.id.contains("gas", true) }

    fun gasProducts(): List<WaterProduct> =
        catalogProducts.filter { it.categoryId == "cat_gas" || it.categoryId.contains("gas", true) }

    fun getQty(productId: String): Int = qtyByProductId.value[productId] ?: 0

    fun increment(productId: String) {
        // update retries its lambda if another writer changed the map in between, so concurrent
        // taps are not lost.
        _qtyByProductId.update { current ->
            current + (productId to ((current[productId] ?: 0) + 1))
        }
    }

    fun decrement(productId: String) {
        _qtyByProductId.update { current ->
            val v = (current[productId] ?: 0)
            // A quantity of one or less removes the key, so the map never holds zero; decrementing
            // an absent id leaves it unchanged.
            if (v <= 1) current - productId else current + (productId to (v - 1))
        }
    }

    fun getSubtotal(): Double {
        val map = _qtyByProductId.value
        // Ids with no catalog product are priced at 0.0. For example, two p_masafi_20l at 160.0
        // plus one p_nestle_1l at 35.0 give 355.0.
        val priceMap = catalogProducts.associateBy { it.id }.mapValues { it.value.price }
        return map.entries.sumOf { (id, qty) ->
            (priceMap[id] ?: 0.0) * qty
        }
    }

    fun getCartItems(): List<CartItem> {
        val map = _qtyByProductId.value
        // Items follow catalog order, not the order they were added, and quantities for products
        // not in the catalog are left out.
        return catalogProducts.mapNotNull { p ->
            val qty = map[p.id] ?: 0
            if (qty > 0) p.toCartItem(qty) else null
        }
    }

    fun clear() {
        // Only the cart and address are reset; the selected category and loaded config stay.
        _qtyByProductId.value = emptyMap()
        deliveryAddress = ""
    }

    fun loadSubscriptions(userId: Int) {
        viewModelScope.launch {
            try {
                val res = ApiClient.apiService.listWaterSubscriptions(userId).await()
                subscriptionStatus = if (res.success) {
                    @Suppress("UNCHECKED_CAST")
                    val map = res.data as? Map<String, Any>
                    val list = map?.get("subscriptions") as? List<*>
                    "Subscriptions: ${list?.size ?: 0}"
                } else res.message
            } catch (e: Exception) {
                // An exception with no message leaves subscriptionStatus null.
                subscriptionStatus = e.message
            }
        }
    }

    fun skipSubscription(id: String) {
        viewModelScope.launch {
            try {
                val res = ApiClient.apiService.skipWaterSubscription(id).await()
                // Success text names the id passed in, not anything returned by the server.
                subscriptionStatus = if (res.success) "Skipped $id" else res.message
            } catch (e: Exception) {
                subscriptionStatus = e.message
            }
        }
    }

    fun pauseSubscription(id: String) {
        viewModelScope.launch {
            try {
                val res = ApiClient.apiService.pauseWaterSubscription(id).await()
                subscriptionStatus = if (res.success) "Paused $id" else res.message
            } catch (e: Exception) {
                subscriptionStatus = e.message
            }
        }
    }

    companion object {
        fun resolveWaterIcon(imageKey: String?, categoryOrId: String?): Int {
            // The image key wins over the category whenever it is non-null, so a key such as
            // bottle.png with category cat_1l gets the 20L icon. With a null key and category
            // CAT_1L the lowercased cat_1l gives the 1L icon.
            val key = (imageKey ?: categoryOrId ?: "").lowercase(Locale.ROOT)
            return when {
                // Gas is checked first, so a key containing both gas and 5l still gets the
                // cylinder icon.
                key.contains("gas") -> R.drawable.ic_gas_cylinder
                key.contains("1l") || key.contains("cat_1l") -> R.drawable.ic_water_1l
                key.contains("5l") || key.contains("cat_5l") -> R.drawable.ic_water_5l
                else -> R.drawable.ic_water_20l
            }
        }

        /**
         * Includes cat_gas, so ensureGasCatalogPresent adds nothing after the fallback catalog is
         * applied.
         */
        fun fallbackCategories(): List<WaterCategory> = listOf(
            WaterCategory("cat_20l", "20L Jug", R.drawable.ic_water_20l),
            WaterCategory("cat_5l", "5L Bottle", R.drawable.ic_water_5l),
            WaterCategory("cat_1l", "1L Bottle", R.drawable.ic_water_1l),
            WaterCategory("cat_gas", "Gas Cylinder", R.drawable.ic_gas_cylinder),
        )

        /**
         * The gas entries match those added by ensureGasCatalogPresent, so ids and prices agree
         * whichever path fills the catalog.
         */
        fun fallbackProducts(): List<WaterProduct> = listOf(
            WaterProduct("p_nestle_20l", "cat_20l", "Nestle Pure Life", "Bottle 18.9 L", 180.0, null, R.drawable.ic_water_20l),
            WaterProduct("p_masafi_20l", "cat_20l", "Masafi", "Bottle 18.9 L", 160.0, null, R.drawable.ic_water_20l),
            WaterProduct("p_palm_20l", "cat_20l", "Palm Spring Pure Water", "Bottle 18.9 L", 150.0, null, R.drawable.ic_water_20l),
            WaterProduct("p_nestle_5l", "cat_5l", "Nestle Pure Life", "Bottle 5 L", 80.0, null, R.drawable.ic_water_5l),
            WaterProduct("p_masafi_5l", "cat_5l", "Masafi", "Bottle 5 L", 70.0, null, R.drawable.ic_water_5l),
            WaterProduct("p_nestle_1l", "cat_1l", "Nestle Pure Life", "Bottle 1 L", 35.0, null, R.drawable.ic_water_1l),
            WaterProduct("p_masafi_033", "cat_1l", "Masafi 0.33", "Bottle 0.33 L", 25.0, null, R.drawable.ic_water_1l),
            WaterProduct("p_gas_12kg", "cat_gas", "LPG Cylinder 12kg", "Cylinder 12 kg", 1400.0, null, R.drawable.ic_gas_cylinder),
            WaterProduct("p_gas_55kg", "cat_gas", "LPG Cylinder 5.5kg", "Cylinder 5.5 kg", 750.0, null, R.drawable.ic_gas_cylinder),
            WaterProduct("p_gas_12kg_ex", "cat_gas", "LPG 12kg + Regulator Kit", "Cylinder + kit", 1650.0, null, R.drawable.ic_gas_cylinder),
        )
    }
}
