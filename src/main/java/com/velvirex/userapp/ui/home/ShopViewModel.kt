/*
 * Holds the state behind the shop screens: shop config, banners, categories, stores, the product
 * catalog, the filtered product list, checkout fees and popup flags. Construction first shows any
 * lists cached by an earlier instance, then reloads from the repository. The config is fetched
 * first, and the four lists are fetched in parallel only if the shop is not disabled. allProducts
 * is the source that filterProducts narrows into products, and every load or search ends by
 * calling it. Checkout quotes are written both to ShopCheckoutState and to this class's Compose
 * state.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.ActivityRepository
import com.velvirex.userapp.data.ShopRepository
import com.velvirex.userapp.models.CheckoutQuoteItem
import com.velvirex.userapp.models.CheckoutQuoteRequest
import com.velvirex.userapp.models.ShopCategory
import com.velvirex.userapp.models.ShopConfig
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.models.ShopStore
import com.velvirex.userapp.models.SliderItem
import com.velvirex.userapp.utils.CartManager
import com.velvirex.userapp.utils.ShopCheckoutState
import com.velvirex.userapp.utils.ShopCurrencyManager
import com.velvirex.userapp.utils.WishlistManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ShopViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = ShopRepository()
    private val activityRepo = ActivityRepository()
    /**
     * Holds the pending delayed search log so that each new keystroke cancels the previous one.
     */
    private var searchLogJob: Job? = null
    private val prefs = application.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    /**
     * Read once at construction, with 0 when no id is stored. Repository product calls send null
     * instead of any value of 0 or less.
     */
    private val userId = prefs.getInt("user_id", 0)

    private val _banners = MutableStateFlow<List<SliderItem>>(emptyList())
    val banners: StateFlow<List<SliderItem>> = _banners

    private val _categories = MutableStateFlow<List<ShopCategory>>(emptyList())
    val categories: StateFlow<List<ShopCategory>> = _categories

    private val _products = MutableStateFlow<List<ShopProduct>>(emptyList())
    val products: StateFlow<List<ShopProduct>> = _products

    /**
     * The unfiltered list as last loaded. products is the filtered and sorted view of the same
     * data.
     */
    private val _catalog = MutableStateFlow<List<ShopProduct>>(emptyList())
    val catalog: StateFlow<List<ShopProduct>> = _catalog

    private val _stores = MutableStateFlow<List<ShopStore>>(emptyList())
    val stores: StateFlow<List<ShopStore>> = _stores

    private val _flashDeals = MutableStateFlow<List<ShopProduct>>(emptyList())
    val flashDeals: StateFlow<List<ShopProduct>> = _flashDeals

    private val _newArrivals = MutableStateFlow<List<ShopProduct>>(emptyList())
    val newArrivals: StateFlow<List<ShopProduct>> = _newArrivals

    private val _config = MutableStateFlow<ShopConfig?>(null)
    val config: StateFlow<ShopConfig?> = _config
    /**
     * Starts true so the first frame shows loading until the cache or the network fills the
     * catalog.
     */
    var isLoading by mutableStateOf(true)
        private set
    /**
     * Set only when the config explicitly disables the shop, and never cleared in this class.
     */
    var shopMaintenanceMessage by mutableStateOf<String?>(null)
    private set

    /** Delivery math from backend (checkout quote). */
    var checkoutDeliveryFee by mutableStateOf(50.0)
        private set

    var checkoutDiscount by mutableStateOf(0.0)
        private set

    /** Full product list before filtering. */
    private var allProducts: List<ShopProduct> = emptyList()

    /**
     * These statics outlive the instance and are shared by every ShopViewModel in the process.
     * They are written only after all four parallel loads succeed.
     */
    companion object {
        private var cachedBanners: List<SliderItem>? = null
        private var cachedCategories: List<ShopCategory>? = null
        private var cachedCatalog: List<ShopProduct>? = null
        private var cachedStores: List<ShopStore>? = null

        var pendingCategoryId: String? = null
    }

    // Filtering & Sorting
    var searchQuery by mutableStateOf("")
        private set

    var showOfferPopup by mutableStateOf(false)
        private set

    var showLottery by mutableStateOf(false)
        private set

    /**
     * "All" is the sentinel for no category filter. Any other value is compared case-insensitively
     * with the product category.
     */
    var selectedCategory by mutableStateOf("All")
        private set

    /**
     * Setting minPrice, maxPrice or sortOrder does not refilter by itself. They take effect on the
     * next filterProducts run, which follows a search change or a product load.
     */
    var minPrice by mutableStateOf<Double?>(null)

    var maxPrice by mutableStateOf<Double?>(null)

    var sortOrder by mutableStateOf("None") // "None", "LowToHigh", "HighToLow"

    /**
     * The cache is applied before loadShopData so that cached data shows at once while the network
     * refresh runs behind it.
     */
    init {
        CartManager.init(application)
        WishlistManager.init(application)
        ShopCheckoutState.deliveryAddress = prefs.getString("shop_delivery_address", "Dhaka, Bangladesh") ?: "Dhaka, Bangladesh"
        applyCacheIfAny()
        loadShopData()
    }

    private fun applyCacheIfAny() {
        cachedBanners?.let { _banners.value = it }
        cachedCategories?.let { _categories.value = it }
        cachedStores?.let { _stores.value = it }
        // With a cached catalog, loading is turned off here, so loadShopData sees a non-empty
        // catalog and refreshes without showing a spinner.
        cachedCatalog?.let { list ->
            allProducts = list
            _catalog.value = list
            _flashDeals.value = list.filter { it.discountPercentage > 0 }.take(12)
            filterProducts()
            isLoading = false
        }
    }

    private fun loadShopData() {
        viewModelScope.launch {
            try {
                if (_catalog.value.isEmpty()) isLoading = true
                val remoteConfig = repository.getConfig()
                _config.value = remoteConfig
                // A null config, for example a failed fetch, still proceeds to load. Only an
                // explicit enabled == false stops the load and shows the maintenance message.
                if (remoteConfig != null && !remoteConfig.enabled) {
                    shopMaintenanceMessage = remoteConfig.maintenanceMessage
                    // The finally block still runs, so isLoading is reset on this early return.
                    return@launch
                }
                // If any of the four fetches throws, coroutineScope cancels the others and
                // rethrows. Flows and caches then keep their previous values, and only finally
                // runs.
                coroutineScope {
                    val bannersJob = async { repository.getBanners() }
                    val categoriesJob = async { repository.getCategories() }
                    val storesJob = async { repository.getStores() }
                    val productsJob = async { repository.getProducts(userId = if (userId > 0) userId else null) }
                    
                    val b = bannersJob.await()
                    val c = categoriesJob.await()
                    val st = storesJob.await()
                    val p = productsJob.await()
                    
                    cachedBanners = b
                    cachedCategories = c
                    cachedStores = st
                    cachedCatalog = p
                    _banners.value = b
                    _categories.value = c
                    _stores.value = st
                    allProducts = p
                    _catalog.value = p
                    // Takes the first 12 discounted products in catalog order. For example, 15
                    // discounted products out of 30 yield the first 12 of those 15.
                    _flashDeals.value = p.filter { it.discountPercentage > 0 }.take(12)
                    filterProducts()
                }
            } finally {
                isLoading = false
            }
        }
    }

    /**
     * An empty cart sends no request and leaves the fees unchanged. A blank promo code is sent as
     * null. When no quote comes back, the fee falls back to the config default or 50.0, and the
     * discount keeps its previous value.
     */
    fun refreshCheckoutQuote(promoCode: String? = null) {
        viewModelScope.launch {
            val items = CartManager.getCartItems().map { CheckoutQuoteItem(price = it.price, quantity = it.quantity) }
            if (items.isEmpty()) return@launch
            val quote = repository.getCheckoutQuote(
                CheckoutQuoteRequest(
                    items = items,
                    promoCode = promoCode?.takeIf { it.isNotBlank() },
                    currency = ShopCurrencyManager.getCurrency(getApplication())
                )
            )
            if (quote != null) {
                ShopCheckoutState.deliveryFee = quote.deliveryFee
                ShopCheckoutState.discount = quote.discount
                checkoutDeliveryFee = quote.deliveryFee
                checkoutDiscount = quote.discount
            } else {
                val fee = _config.value?.defaultDeliveryFee ?: 50.0
                ShopCheckoutState.deliveryFee = fee
                checkoutDeliveryFee = fee
            }
        }
    }

    /**
     * apply() writes asynchronously. The init block reads this key back on the next construction.
     */
    fun saveDeliveryAddress(address: String) {
        ShopCheckoutState.deliveryAddress = address
        prefs.edit().putString("shop_delivery_address", address).apply()
    }

    /**
     * Fetches products for one store without touching any of the flows. onResult runs on the
     * viewModelScope dispatcher once the fetch finishes.
     */
    fun loadStoreProducts(shopId: String, onResult: (List<ShopProduct>) -> Unit) {
        viewModelScope.launch {
            val list = repository.getProducts(
                userId = if (userId > 0) userId else null,
                shopId = shopId
            )
            onResult(list)
        }
    }

    /**
     * Runs in the caller's coroutine and does not add the result to the catalog. rememberProduct
     * does that.
     */
    suspend fun fetchProductById(id: String): ShopProduct? = repository.getProduct(id)

    fun openLotteryPromo() {
        showLottery = true
    }

    fun openOfferPromo() {
        showOfferPopup = true
    }

    /**
     * Persists lottery_shown. openLotteryPromo does not read it, so callers must check the flag
     * themselves.
     */
    fun dismissLottery() {
        showLottery = false
        prefs.edit().putBoolean("lottery_shown", true).apply()
    }

    fun dismissOffer() {
        showOfferPopup = false
    }

    /**
     * Filter fields reset immediately, but products only reflect the full list once loadProducts'
     * fetch completes.
     */
    fun resetFilters() {
        searchQuery = ""
        selectedCategory = "All"
        minPrice = null
        maxPrice = null
        sortOrder = "None"
        loadProducts("All") // Reload all products
    }

    /**
     * Filters at once and debounces logging: the trimmed query must have at least 2 characters and
     * stay unchanged for 500 ms. Typing "sh", "sho" and "shoe" quickly logs only "shoe", sent
     * untrimmed.
     */
    fun onSearchQueryChange(query: String) {
        searchQuery = query
        filterProducts()
        searchLogJob?.cancel()
        if (query.trim().length >= 2) {
            searchLogJob = viewModelScope.launch {
                delay(500)
                activityRepo.logSearch(userId, query, "shop")
            }
        }
    }

    /**
     * Steps run in a fixed order: category, then name contains (case-insensitive), then inclusive
     * min and max price, then sort. With min 100, max 500 and LowToHigh, a 100-priced item is kept
     * and comes first. Products with a null category or name drop out whenever that filter is
     * active.
     */
    private fun filterProducts() {
        var filtered = allProducts

        // Category Filter
        if (selectedCategory != "All") {
            filtered = filtered.filter { it.category?.lowercase() == selectedCategory.lowercase() }
        }

        // Search Filter
        if (searchQuery.isNotBlank()) {
            filtered = filtered.filter {
                (it.name?.contains(searchQuery, ignoreCase = true) == true)
            }
        }

        // Price Filter
        if (minPrice != null) {
            filtered = filtered.filter { it.price >= minPrice!! }
        }
        if (maxPrice != null) {
            filtered = filtered.filter { it.price <= maxPrice!! }
        }

        // Sort
        filtered = when (sortOrder) {
            "LowToHigh" -> filtered.sortedBy { it.price }
            "HighToLow" -> filtered.sortedByDescending { it.price }
            else -> filtered
        }

        _products.value = filtered
    }

    /**
     * selectedCategory is set synchronously, before the fetch. The server then filters by category
     * and filterProducts filters again locally. Neither the static cache nor flashDeals is updated
     * here. On an exception, the catalog and the filtered list become empty.
     */
    fun loadProducts(category: String? = null) {
        // Update filter state
        selectedCategory = category ?: "All"
        
        viewModelScope.launch {
            try {
                val categoryParam = if (selectedCategory == "All") null else selectedCategory
                val p = repository.getProducts(category = categoryParam, userId = if (userId > 0) userId else null)
                allProducts = p
                _catalog.value = allProducts
                filterProducts()
            } catch (e: Exception) {
                allProducts = emptyList()
                _catalog.value = allProducts
                filterProducts()
                e.printStackTrace()
            }
        }
    }

    /** Adds the product to the catalog and the full list if it isn't there yet. */
    fun rememberProduct(product: ShopProduct) {
        // A product with a null id is ignored. New products are prepended, but products only shows
        // them after the next filterProducts run.
        val id = product.id ?: return
        if (_catalog.value.none { it.id == id }) {
            _catalog.value = listOf(product) + _catalog.value
        }
        if (allProducts.none { it.id == id }) {
            allProducts = listOf(product) + allProducts
        }
    }
}
