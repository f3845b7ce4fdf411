/*
 * Holds the state of a laundry ordering flow: service config, a per-service item cart with totals,
 * pickup and drop-off locations with a route line, contact details, order creation, and waiting
 * for a rider to be assigned. Config loading starts at construction through LaundryConfigHelper.
 * Each cart edit recomputes item count and cost from the config prices. Each location setter
 * writes the coordinates to Compose state and to LocationData flows, then asks the server for a
 * route once both ends are set. After createLaundryOrder succeeds, pollOrderStatus listens on two
 * socket events and polls every three seconds until the order reaches an assigned status;
 * stopOrderPolling ends both paths.
 */
package com.velvirex.userapp.ui.laundry

import android.annotation.SuppressLint
import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.CartItem
import com.velvirex.userapp.models.CreateOrderRequest
import com.velvirex.userapp.models.LaundryConfig
import com.velvirex.userapp.models.LocationData
import com.velvirex.userapp.models.LocationSearchRequest
import com.velvirex.userapp.models.LocationSearchResult
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.models.SavedLocation
import com.velvirex.userapp.models.SliderItem
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.LaundryConfigHelper
import com.velvirex.userapp.utils.PromoAttribution
import com.velvirex.userapp.utils.SocketManager
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class LaundryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Internal rather than private, so code elsewhere in the module can write it; loadConfig hands
     * this view model to LoadConfigCallback.
     */
    internal val _config = MutableStateFlow<LaundryConfig?>(null)
    val config: StateFlow<LaundryConfig?> = _config.asStateFlow()

    private val _banners = MutableStateFlow<List<SliderItem>>(emptyList())
    val banners: StateFlow<List<SliderItem>> = _banners.asStateFlow()

    internal val _offers = MutableStateFlow<List<LaundryConfig.LaundryOffer>>(emptyList())
    val offers: StateFlow<List<LaundryConfig.LaundryOffer>> = _offers.asStateFlow()

    private val _recentOrders = MutableStateFlow<List<Order>>(emptyList())
    val recentOrders: StateFlow<List<Order>> = _recentOrders.asStateFlow()

    /**
     * Set true by loadConfig and by createLaundryOrder, but within this class it is reset to false
     * only in createLaundryOrder's finally block.
     */
    internal val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    // State for category and item selection
    private val _selectedCategoryId = MutableStateFlow<String?>(null)
    val selectedCategoryId: StateFlow<String?> = _selectedCategoryId.asStateFlow()

    /**
     * New quantity edits from updateItemQuantity go into the bucket of whichever service is
     * selected here, so this defaults to "dry_wash".
     */
    private val _selectedServiceId = MutableStateFlow<String>("dry_wash")
    val selectedServiceId: StateFlow<String> = _selectedServiceId.asStateFlow()

    /**
     * Maps service id to item id to quantity, for example {"dry_wash": {"shirt": 2}}.
     * updateItemQuantity removes zero quantities and empty service maps, so any entry present
     * holds at least one item.
     */
    private val _cartItemsByService = MutableStateFlow<Map<String, Map<String, Int>>>(emptyMap())
    val cartItemsByService: StateFlow<Map<String, Map<String, Int>>> = _cartItemsByService.asStateFlow()

    private val _filteredItems = MutableStateFlow<List<LaundryConfig.LaundryItem>>(emptyList())
    val filteredItems: StateFlow<List<LaundryConfig.LaundryItem>> = _filteredItems.asStateFlow()

    private val _totalItems = MutableStateFlow(0)
    val totalItems: StateFlow<Int> = _totalItems.asStateFlow()

    private val _totalCost = MutableStateFlow(0.0)
    val totalCost: StateFlow<Double> = _totalCost.asStateFlow()

    private val _pickupAddress = MutableStateFlow("")
    val pickupAddress: StateFlow<String> = _pickupAddress.asStateFlow()

    private val _deliveryAddress = MutableStateFlow("")
    val deliveryAddress: StateFlow<String> = _deliveryAddress.asStateFlow()

    private val _pickupLocation = MutableStateFlow<LocationData?>(null)
    val pickupLocation: StateFlow<LocationData?> = _pickupLocation.asStateFlow()

    private val _deliveryLocation = MutableStateFlow<LocationData?>(null)
    val deliveryLocation: StateFlow<LocationData?> = _deliveryLocation.asStateFlow()

    private val _receiverName = MutableStateFlow("")
    val receiverName: StateFlow<String> = _receiverName.asStateFlow()

    private val _receiverPhone = MutableStateFlow("")
    val receiverPhone: StateFlow<String> = _receiverPhone.asStateFlow()

    private val _instructions = MutableStateFlow("")
    val instructions: StateFlow<String> = _instructions.asStateFlow()

    private val _savedLocations = MutableStateFlow<List<SavedLocation>>(emptyList())
    val savedLocations: StateFlow<List<SavedLocation>> = _savedLocations.asStateFlow()

    // Location search
    private val _locationSearchResults = MutableStateFlow<List<LocationSearchResult>>(emptyList())
    val locationSearchResults: StateFlow<List<LocationSearchResult>> = _locationSearchResults.asStateFlow()

    /**
     * These are Compose snapshot state rather than flows; the UI reads them directly and only this
     * class can assign them.
     */
    var locationSearchQuery by mutableStateOf("")
        private set
    var isLocationSearching by mutableStateOf(false)
        private set
    var locationSearchError by mutableStateOf<String?>(null)
        private set
    var locationHint by mutableStateOf<String?>(null)
        private set
    /**
     * Throughout this class, 0.0 means "not set", and checks treat a zero latitude or longitude as
     * a missing location.
     */
    var pickupLat by mutableStateOf(0.0)
        private set
    var pickupLng by mutableStateOf(0.0)
        private set
    var dropLat by mutableStateOf(0.0)
        private set
    var dropLng by mutableStateOf(0.0)
        private set

    private val _routePoints = MutableStateFlow<List<Pair<Double, Double>>>(emptyList())
    val routePoints: StateFlow<List<Pair<Double, Double>>> = _routePoints.asStateFlow()

    private val fusedLocationClient = LocationServices.getFusedLocationProviderClient(application)
    /**
     * Each job is kept so that a newer search or route request can cancel the previous one before
     * launching.
     */
    private var searchJob: Job? = null
    private var routeJob: Job? = null
    /**
     * Shared stop flag: stopOrderPolling and the socket path of pollOrderStatus set it, and the
     * polling loop reads it once per pass.
     */
    private var pollCancel = false
    /**
     * Remembers the last unitPrice that updateQuantity received for each service type id.
     */
    private val serviceUnitPrices = mutableMapOf<String, Double>()

    private val _selectedPartner = MutableStateFlow<LaundryConfig.LaundryPartner?>(null)
    val selectedPartner: StateFlow<LaundryConfig.LaundryPartner?> = _selectedPartner.asStateFlow()

    /**
     * A second, separate quantity model keyed by service type id. Only updateQuantity maintains
     * it, and it feeds subtotal rather than totalCost.
     */
    private val _serviceQuantities = MutableStateFlow<Map<String, Int>>(emptyMap())
    val serviceQuantities: StateFlow<Map<String, Int>> = _serviceQuantities.asStateFlow()

    private val _subtotal = MutableStateFlow(0.0)
    val subtotal: StateFlow<Double> = _subtotal.asStateFlow()

    private val _createdOrderId = MutableStateFlow<String?>(null)
    val createdOrderId: StateFlow<String?> = _createdOrderId.asStateFlow()

    private val _matchedOrder = MutableStateFlow<Order?>(null)
    val matchedOrder: StateFlow<Order?> = _matchedOrder.asStateFlow()

    fun setMatchedOrder(order: Order?) {
        _matchedOrder.value = order
    }

    private val apiService = ApiClient.getApiService()
    private val authRepository = AuthRepository(application)
    /**
     * Read once at construction, so every later request uses the id of the user who was signed in
     * then.
     */
    private val userId: Int = authRepository.currentUserId

    /**
     * Both loads run as independent coroutines, and neither waits for the other.
     */
    init {
        loadConfig()
        loadSavedLocations()
    }

    fun loadConfig() {
        viewModelScope.launch {
            _isLoading.value = true
            // The callback gets this view model. What it writes, and when, is up to
            // LoadConfigCallback.
            LaundryConfigHelper.fetchConfig(getApplication(), LoadConfigCallback(this@LaundryViewModel))
        }
    }

    internal fun fetchRecentOrders() {
        viewModelScope.launch {
            try {
                // Errors are swallowed, so on failure recentOrders keeps its previous value.
                val response = apiService.getUserOrders(userId).await()
                if (response.success && response.data != null) {
                    // Keeps orders whose serviceType contains "laundry" in any case, then takes
                    // the first three in the order the server returned them.
                    _recentOrders.value = response.data!!
                        .filter { order -> order.serviceType?.contains("laundry", ignoreCase = true) == true }
                        .take(3)
                }
            } catch (_: Exception) { }
        }
    }

    internal fun setupBanners(config: LaundryConfig) {
        // Disabled banners are dropped, and a null banner list gives an empty list. The image path
        // is resolved by ChatUtils against the promotional uploads folder, and a missing title
        // becomes "Laundry Offer".
        _banners.value = config.banners?.filter { it.enabled }?.map { banner ->
            SliderItem().apply {
                imageUrl = ChatUtils.getFullMediaUrl(banner.image, "uploads/promotional/")
                title = banner.title ?: "Laundry Offer"
            }
        } ?: emptyList()
    }

    /**
     * Clears both the item cart and the service quantities. If config is loaded, calculateTotals
     * then resets the count and cost to zero. If config is not loaded, calculateTotals returns
     * early and the old totals stay.
     */
    fun selectPartner(partner: LaundryConfig.LaundryPartner) {
        _selectedPartner.value = partner
        _cartItemsByService.value = emptyMap()
        _serviceQuantities.value = emptyMap()
        calculateTotals()
    }

    fun setSelectedCategory(categoryId: String) {
        _selectedCategoryId.value = categoryId
        updateFilteredItems()
    }

    /**
     * Leaves the cart untouched; only later quantity edits land in the new service's bucket.
     */
    fun setSelectedService(serviceId: String) {
        _selectedServiceId.value = serviceId
    }

    fun getServiceItemCount(serviceId: String): Int {
        // Sums the quantities in one service's bucket, or gives 0 when that service has no entry.
        return _cartItemsByService.value[serviceId]?.values?.sum() ?: 0
    }

    internal fun updateFilteredItems() {
        val config = _config.value ?: return
        // With no explicit selection, falls back to the first category. Returns without touching
        // filteredItems if config or categories are missing.
        val categoryId = _selectedCategoryId.value ?: config.categories?.firstOrNull()?.id ?: return
        
        _filteredItems.value = config.items?.filter { 
            it.categoryId == categoryId && it.enabled 
        } ?: emptyList()
    }

    fun getItemPriceForService(item: LaundryConfig.LaundryItem, serviceId: String): Double {
        // An explicit per-service price wins. Otherwise the base price is scaled by the listed
        // multiplier: a basePrice of 40 gives 14.0 for "only_iron" and 50.0 for "wash_iron", and
        // any unlisted service uses 1.0.
        return item.servicePrices?.get(serviceId) ?: item.basePrice * when (serviceId) {
            "dry_wash" -> 1.0
            "stream_iron" -> 0.5
            "only_iron" -> 0.35
            "wash_iron" -> 1.25
            else -> 1.0
        }
    }

    fun updateItemQuantity(item: LaundryConfig.LaundryItem, delta: Int) {
        val itemId = item.id ?: return
        val serviceId = _selectedServiceId.value
        // Both levels are copied so that a new map instance is emitted; reassigning the same
        // mutated map would not count as a change to the StateFlow.
        val currentCart = _cartItemsByService.value.toMutableMap()
        val serviceCart = currentCart[serviceId]?.toMutableMap() ?: mutableMapOf()
        
        val currentQty = serviceCart[itemId] ?: 0
        // Clamped at zero: a quantity of 1 with delta -3 becomes 0, and the item is removed below.
        val newQty = (currentQty + delta).coerceAtLeast(0)
        
        if (newQty > 0) {
            serviceCart[itemId] = newQty
        } else {
            serviceCart.remove(itemId)
        }

        // Removing an empty service bucket keeps the rule that every entry in the cart holds at
        // least one item.
        if (serviceCart.isEmpty()) {
            currentCart.remove(serviceId)
        } else {
            currentCart[serviceId] = serviceCart
        }

        _cartItemsByService.value = currentCart
        calculateTotals()
    }

    private fun calculateTotals() {
        // Without config or items, the previous totals are left as they were.
        val config = _config.value ?: return
        val items = config.items ?: return
        var count = 0
        var cost = 0.0
        
        _cartItemsByService.value.forEach { (serviceId, serviceCart) ->
            serviceCart.forEach { (itemId, qty) ->
                val item = items.find { it.id == itemId }
                if (item != null) {
                    count += qty
                    cost += getItemPriceForService(item, serviceId) * qty
                }
            }
        }

        // Fees are added once per cart, and only when it has at least one item. For example, two
        // items at 40 under "dry_wash", plus a pickupFee and deliveryFee of 30 each, give 140.0.
        if (count > 0) {
            config.settings?.let { settings ->
                cost += settings.pickupFee + settings.deliveryFee
            }
        }
        
        _totalItems.value = count
        _totalCost.value = cost
    }

    fun setPickupAddress(address: String) {
        _pickupAddress.value = address
    }

    fun setDeliveryAddress(address: String) {
        _deliveryAddress.value = address
    }

    fun setPickupLocation(lat: Double, lng: Double, address: String) {
        // The coordinates must be assigned before refreshRouteIfReady runs, because that method
        // reads them to decide whether a route can be requested.
        pickupLat = lat
        pickupLng = lng
        _pickupLocation.value = LocationData(lat, lng, address)
        _pickupAddress.value = address
        refreshRouteIfReady()
    }

    fun setDeliveryLocation(lat: Double, lng: Double, address: String) {
        dropLat = lat
        dropLng = lng
        _deliveryLocation.value = LocationData(lat, lng, address)
        _deliveryAddress.value = address
        refreshRouteIfReady()
    }

    /**
     * Overwrites all three fields, including with blank values.
     */
    fun setCustomerDetails(name: String, phone: String, note: String) {
        _receiverName.value = name
        _receiverPhone.value = phone
        _instructions.value = note
    }

    /** Prefill contact from signed-in account when fields are empty. */
    fun seedContactFromAuth() {
        // Returns only when both fields are already filled; otherwise each blank field is filled
        // on its own.
        if (_receiverName.value.isNotBlank() && _receiverPhone.value.isNotBlank()) return
        val user = authRepository.getUser()
        if (_receiverName.value.isBlank()) {
            // Name falls back from the account's full name, to the part of its email before "@",
            // to an empty string.
            _receiverName.value = user?.fullName?.takeIf { it.isNotBlank() }
                ?: user?.email?.substringBefore("@")?.takeIf { it.isNotBlank() }
                ?: ""
        }
        if (_receiverPhone.value.isBlank()) {
            _receiverPhone.value = user?.phone?.takeIf { it.isNotBlank() } ?: ""
        }
    }

    // The property's own setter takes the JVM name setLocationHint.
    @JvmName("showLocationHint")
    fun setLocationHint(hint: String?) {
        locationHint = hint
    }

    /** Use same coordinates & address as pickup for drop-off. */
    fun usePickupAsDelivery() {
        // A zero coordinate counts as no pickup, so the drop-off is left unchanged and a hint is
        // shown instead.
        if (pickupLat == 0.0 || pickupLng == 0.0) {
            locationHint = "Set a valid pickup location first"
            return
        }
        locationHint = null
        // A blank pickup address becomes "Same as pickup", so the blank-address check in
        // hasValidLaundryCoords still passes.
        val address = _pickupAddress.value.ifBlank { "Same as pickup" }
        setDeliveryLocation(pickupLat, pickupLng, address)
    }

    fun hasValidLaundryCoords(): Boolean {
        // Requires all four coordinates to be nonzero, both addresses to be nonblank, and both
        // points to lie inside the Bangladesh box.
        if (pickupLat == 0.0 || pickupLng == 0.0 || dropLat == 0.0 || dropLng == 0.0) return false
        if (_pickupAddress.value.isBlank() || _deliveryAddress.value.isBlank()) return false
        return isInBangladesh(pickupLat, pickupLng) && isInBangladesh(dropLat, dropLng)
    }

    /**
     * Uses device last-known location, falling back to a fresh current-location request.
     * @param fromUserAction When true, falls back to Dhaka center and shows hints if location fails.
     */
    @SuppressLint("MissingPermission")
    fun fetchCurrentLocationForPickup(fromUserAction: Boolean = false) {
        try {
            // Tries the last known fix first, and requests a fresh high-accuracy fix only when
            // that is null. Every failure path falls back to the Dhaka center with a hint, but
            // only when fromUserAction is true; otherwise it does nothing.
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location ->
                    if (location != null) {
                        applyPickupGps(location.latitude, location.longitude, fromUserAction)
                    } else {
                        // Try forcing a fresh current location
                        try {
                            // This token source is never cancelled here, so the fresh request runs
                            // until it resolves.
                            val cts = CancellationTokenSource()
                            fusedLocationClient.getCurrentLocation(com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY, cts.token)
                                .addOnSuccessListener { fresh ->
                                    if (fresh != null) {
                                        applyPickupGps(fresh.latitude, fresh.longitude, fromUserAction)
                                    } else if (fromUserAction) {
                                        applyPickupGps(23.8103, 90.4125, true, "Current location (Dhaka)")
                                        locationHint = "GPS unavailable — using Dhaka center"
                                    }
                                }
                                .addOnFailureListener {
                                    if (fromUserAction) {
                                        applyPickupGps(23.8103, 90.4125, true, "Current location (Dhaka)")
                                        locationHint = "GPS unavailable — using Dhaka center"
                                    }
                                }
                        } catch (_: Exception) {
                            if (fromUserAction) {
                                applyPickupGps(23.8103, 90.4125, true, "Current location (Dhaka)")
                                locationHint = "GPS unavailable — using Dhaka center"
                            }
                        }
                    }
                }
                .addOnFailureListener {
                    if (fromUserAction) {
                        applyPickupGps(23.8103, 90.4125, true, "Current location (Dhaka)")
                        locationHint = "GPS unavailable — using Dhaka center"
                    }
                }
        } catch (_: SecurityException) {
            if (fromUserAction) {
                locationHint = "Location permission required"
            }
        }
    }

    internal fun applyPickupGps(lat: Double, lng: Double, fromUserAction: Boolean, forcedLabel: String? = null) {
        viewModelScope.launch {
            // A point outside the box triggers, for user actions, one retry with the Dhaka center.
            // That point lies inside the box, so the recursion stops after one step.
            val inBd = isInBangladesh(lat, lng)
            if (!inBd) {
                if (fromUserAction) {
                    // The hint is set before the retry, and the successful retry does not clear
                    // it.
                    locationHint = "Location outside Bangladesh — using Dhaka center"
                    applyPickupGps(23.8103, 90.4125, true, "Current location (Dhaka)")
                }
                return@launch
            }
            // A forced label skips the reverse-geocode request entirely.
            val address = forcedLabel ?: reverseGeocode(lat, lng)
            setPickupLocation(lat, lng, address)
        }
    }

    fun setPickupFromMap(lat: Double, lng: Double) {
        viewModelScope.launch {
            // The coordinates are applied only after the geocode returns, or after it falls back
            // to "Selected location".
            val address = reverseGeocode(lat, lng)
            setPickupLocation(lat, lng, address)
        }
    }

    fun setDeliveryFromMap(lat: Double, lng: Double) {
        viewModelScope.launch {
            val address = reverseGeocode(lat, lng)
            setDeliveryLocation(lat, lng, address)
        }
    }

    fun applySavedLocation(location: SavedLocation, asPickup: Boolean) {
        // A saved location missing its latitude, longitude or address is ignored entirely, and the
        // search is not cleared.
        val lat = location.latitude ?: return
        val lng = location.longitude ?: return
        val address = location.address ?: return
        if (asPickup) setPickupLocation(lat, lng, address)
        else setDeliveryLocation(lat, lng, address)
        clearLocationSearch()
    }

    fun applySearchResult(result: LocationSearchResult, asPickup: Boolean) {
        val lat = result.latitude ?: return
        val lng = result.longitude ?: return
        // The fallback joins the area and city that are present, so "Gulshan" and "Dhaka" give
        // "Gulshan, Dhaka"; when both are null, it gives "Selected location".
        val address = result.address
            ?: listOfNotNull(result.area, result.city).joinToString(", ").ifBlank { "Selected location" }
        if (asPickup) setPickupLocation(lat, lng, address)
        else setDeliveryLocation(lat, lng, address)
        clearLocationSearch()
    }

    fun searchLocations(query: String) {
        locationSearchQuery = query
        // Each call cancels the pending search, so only a query left unchanged for 300 ms reaches
        // the API.
        searchJob?.cancel()
        val trimmed = query.trim()
        // Queries shorter than two characters after trimming clear the results and any error
        // without calling the API.
        if (trimmed.length < 2) {
            _locationSearchResults.value = emptyList()
            isLocationSearching = false
            locationSearchError = null
            return
        }
        searchJob = viewModelScope.launch {
            delay(300)
            isLocationSearching = true
            locationSearchError = null
            try {
                val response = apiService.searchLocations(
                    LocationSearchRequest(
                        query = trimmed,
                        latitude = pickupLat.takeIf { it != 0.0 },
                        longitude = pickupLng.takeIf { it != 0.0 },
                        country = "BD",
                        user_id = userId,
                    ),
                ).await()
                if (response.success && response.data != null) {
                    _locationSearchResults.value = response.data.results ?: emptyList()
                    // A successful response with no results is still shown as the error "No
                    // locations found".
                    if (_locationSearchResults.value.isEmpty()) {
                        locationSearchError = "No locations found"
                    }
                } else {
                    _locationSearchResults.value = emptyList()
                    locationSearchError = response.message ?: "Search failed"
                }
            } catch (e: CancellationException) {
                // Rethrown so a superseded search stops without writing an error; the finally
                // block still clears isLocationSearching.
                throw e
            } catch (e: Exception) {
                _locationSearchResults.value = emptyList()
                locationSearchError = e.message ?: "Search failed"
            } finally {
                isLocationSearching = false
            }
        }
    }

    fun clearLocationSearch() {
        // Cancels any pending search; both apply methods call this after a selection.
        searchJob?.cancel()
        locationSearchQuery = ""
        _locationSearchResults.value = emptyList()
        isLocationSearching = false
        locationSearchError = null
    }

    private fun loadSavedLocations() {
        viewModelScope.launch {
            try {
                val response = apiService.getSavedLocations(userId).await()
                // Errors leave the saved list as it was, which is empty until a load succeeds.
                _savedLocations.value = response.locations ?: emptyList()
            } catch (_: Exception) {
            }
        }
    }

    private fun refreshRouteIfReady() {
        // Only the latitudes are checked. When either end is unset, the route is cleared.
        if (pickupLat == 0.0 || dropLat == 0.0) {
            _routePoints.value = emptyList()
            return
        }
        routeJob?.cancel()
        routeJob = viewModelScope.launch {
            try {
                val response = apiService.mapsRoute(
                    mapOf(
                        "pickup" to mapOf("lat" to pickupLat, "lng" to pickupLng),
                        "drop" to mapOf("lat" to dropLat, "lng" to dropLng),
                    ),
                ).await()
                if (response.success && response.data != null) {
                    // Expects the response data to hold "points" as a list of maps with numeric
                    // "lat" and "lng". Entries missing either value are dropped, and an element
                    // that is not a map throws and lands in the catch below.
                    val raw = response.data["points"] as? List<*> ?: emptyList<Any>()
                    val pts = raw.mapNotNull { item ->
                        val m = item as Map<*, *>
                        val lat = (m["lat"] as? Number)?.toDouble()
                        val lng = (m["lng"] as? Number)?.toDouble()
                        if (lat != null && lng != null) lat to lng else null
                    }
                    // Fewer than two usable points gives a straight two-point line from pickup to
                    // drop-off, using the coordinates current when the response arrives.
                    _routePoints.value = if (pts.size >= 2) pts else listOf(
                        pickupLat to pickupLng,
                        dropLat to dropLng,
                    )
                } else {
                    _routePoints.value = listOf(pickupLat to pickupLng, dropLat to dropLng)
                }
            } catch (_: Exception) {
                // Any error also gives the straight pickup-to-drop-off line.
                _routePoints.value = listOf(pickupLat to pickupLng, dropLat to dropLng)
            }
        }
    }

    internal suspend fun reverseGeocode(lat: Double, lng: Double): String {
        return try {
            val response = apiService.reverseGeocode(lat, lng).await()
            // Returns "Selected location" for a missing or blank address and for any exception, so
            // callers always get a label.
            response.data?.address?.takeIf { it.isNotBlank() } ?: "Selected location"
        } catch (_: Exception) {
            "Selected location"
        }
    }

    /**
     * Flattens the cart into one CartItem per service and item pair, named like "Shirt (dry_wash)"
     * and priced by getItemPriceForService. Items missing from config, or with quantity zero or
     * less, are skipped, and all items use id 0 and storeId "laundry".
     */
    fun buildCartItems(): List<CartItem> {
        val config = _config.value ?: return emptyList()
        val configItems = config.items ?: return emptyList()
        val result = mutableListOf<CartItem>()
        _cartItemsByService.value.forEach { (serviceId, serviceCart) ->
            serviceCart.forEach { (itemId, qty) ->
                if (qty <= 0) return@forEach
                val item = configItems.find { it.id == itemId } ?: return@forEach
                val price = getItemPriceForService(item, serviceId)
                result.add(
                    CartItem(
                        id = 0,
                        name = "${item.name ?: itemId} ($serviceId)",
                        price = price,
                        quantity = qty,
                        itemId = itemId,
                        serviceId = serviceId,
                        storeId = "laundry",
                    ),
                )
            }
        }
        return result
    }

    fun stopOrderPolling() {
        // The polling loop sees this only at its next check, up to 3 s later. Errors from the
        // socket are ignored.
        pollCancel = true
        try {
            val socket = SocketManager.getInstance()
            socket.off("laundry_order_status_update")
            socket.off("order_status_update")
        } catch (_: Exception) {
        }
    }

    fun createLaundryOrder(
        paymentMethod: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit,
    ) {
        viewModelScope.launch {
            // The loading flag covers the whole request, and the finally block clears it on
            // success, error and exception alike.
            _isLoading.value = true
            try {
                // The total comes from totalCost, so it includes the pickup and delivery fees
                // whenever the cart is not empty.
                val total = _totalCost.value
                val orderData = CreateOrderRequest().apply {
                    this.userId = this@LaundryViewModel.userId
                    this.userName = _receiverName.value
                    this.userPhone = _receiverPhone.value
                    this.items = buildCartItems()
                    this.paymentMethod = paymentMethod
                    this.orderTotal = total
                    this.serviceName = "Laundry"
                    this.serviceType = "laundry"
                    this.pickupAddress = _pickupAddress.value
                    this.deliveryAddress = _deliveryAddress.value
                    this.pickupData = _pickupLocation.value
                    this.dropOffData = _deliveryLocation.value
                    this.vehicleType = "bike"
                    // Only "COD" is marked "PENDING"; every other payment method is sent as
                    // "PAID".
                    this.paymentStatus = if (paymentMethod == "COD") "PENDING" else "PAID"
                }

                val response = apiService.createOrder(orderData).await()
                if (response.success && response.data != null) {
                    val order = response.data
                    // Prefers orderId, then the numeric id as text, and otherwise passes an empty
                    // string to attribution and onSuccess.
                    val oid = order.orderId ?: order.id?.toString() ?: ""
                    _createdOrderId.value = oid
                    PromoAttribution.attributeOrder(getApplication(), userId, oid)
                    onSuccess(oid)
                } else {
                    onError(response.message ?: "Failed to create order")
                }
            } catch (e: Exception) {
                onError(e.message ?: "Network error")
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun pollOrderStatus(orderId: String, onRiderAssigned: (Order) -> Unit) {
        // Two paths can finish the wait: socket events and a 3 s polling loop. Both test and set
        // notified inside viewModelScope coroutines with no suspension in between, so
        // onRiderAssigned runs at most once per call.
        pollCancel = false
        var notified = false
        val socket = SocketManager.getInstance()
        val wantKey = normalizeOrderKey(orderId)
        fun onSocketPayload(payload: JSONObject?) {
            if (payload == null) return
            val payloadId = payload.optString("orderId").ifBlank { payload.optString("order_id") }
            // A payload is ignored only when its orderId or order_id does not match, the wanted
            // key is nonempty, and its "id" does not match either. An order id that normalizes to
            // empty therefore accepts every payload.
            if (!keysMatch(payloadId, orderId) && wantKey.isNotEmpty() &&
                !keysMatch(payload.optString("id"), orderId)
            ) return
            val status = payload.optString("status")
            if (isAssignedProgress(status)) {
                viewModelScope.launch {
                    // After 600 ms, the server order is used if it already shows an assigned
                    // status. Otherwise an Order is built from the payload, with driver-name
                    // fallbacks ending in "Rider".
                    delay(600)
                    val order = fetchAssignedOrder(orderId)
                    if (notified) return@launch
                    notified = true
                    // The socket path stops the loop through pollCancel but leaves both listeners
                    // registered.
                    pollCancel = true
                    if (order != null) onRiderAssigned(order)
                    else onRiderAssigned(
                        Order().apply {
                            this.orderId = orderId
                            this.status = status
                            riderName = payload.optString("assignedDriverName")
                                .ifBlank { payload.optString("driverName") }
                                .ifBlank { "Rider" }
                            riderPhone = payload.optString("assignedDriverPhone")
                                .ifBlank { payload.optString("driverPhone") }
                            // orderTotal is read as text and parsed; a non-numeric value gives
                            // null.
                            totalAmount = payload.optString("orderTotal").toDoubleOrNull()
                            pickupAddress = payload.optString("pickupAddress")
                            deliveryAddress = payload.optString("deliveryAddress")
                        },
                    )
                }
            }
        }
        socket.on("laundry_order_status_update") { args ->
            if (args.isEmpty()) return@on
            // A first argument that is not a JSONObject becomes null, and onSocketPayload ignores
            // it.
            onSocketPayload(args.firstOrNull() as? JSONObject)
        }
        socket.on("order_status_update") { args ->
            if (args.isEmpty()) return@on
            onSocketPayload(args.firstOrNull() as? JSONObject)
        }
        viewModelScope.launch {
            // pollCancel is checked only at the top of each pass. Fetch errors are swallowed, and
            // the loop retries after the delay.
            while (!pollCancel) {
                try {
                    val order = fetchAssignedOrder(orderId)
                    if (order != null && !notified) {
                        notified = true
                        // This path removes both socket listeners but leaves pollCancel unset, so
                        // its break ends the loop.
                        socket.off("laundry_order_status_update")
                        socket.off("order_status_update")
                        onRiderAssigned(order)
                        break
                    }
                } catch (_: Exception) { }
                delay(3000)
            }
        }
    }

    private fun keysMatch(a: String?, b: String?): Boolean {
        val na = normalizeOrderKey(a)
        val nb = normalizeOrderKey(b)
        // Both keys are normalized first, and an empty key never matches. "#A12" matches "a12",
        // because the comparison ignores case.
        if (na.isEmpty() || nb.isEmpty()) return false
        return na == nb || na.equals(nb, ignoreCase = true)
    }

    private fun isAssignedProgress(status: String?): Boolean {
        // A null status becomes empty and never matches. "completed" is in the set, so a finished
        // order also counts as assigned.
        val s = (status ?: "").lowercase()
        return s in setOf(
            "rider_assigned", "collecting", "at_facility", "washing",
            "ironing", "delivering", "completed", "picked_up",
            "in_progress", "accepted",
        )
    }

    internal suspend fun fetchAssignedOrder(orderId: String): Order? {
        try {
            // A successful response with an order in a non-assigned status returns null at once.
            // Only errors, exceptions or missing data fall through to the laundry detail route.
            val response = apiService.getOrderById(orderId).await()
            val order = response.data
            if (response.success && order != null && isAssignedProgress(order.status)) {
                return order
            }
            if (response.success && order != null) return null
        } catch (_: Exception) { }
        // Fallback: laundry-specific detail route
        try {
            val response = apiService.getLaundryOrderDetail(orderId).await()
            val order = response.data
            if (response.success && order != null && isAssignedProgress(order.status)) {
                return order
            }
        } catch (_: Exception) { }
        return null
    }

    private fun normalizeOrderKey(raw: String?): String {
        // Trims, then strips one leading "#", so " #A12 " becomes "A12" and null becomes "".
        return raw?.trim()?.removePrefix("#").orEmpty()
    }

    fun updateQuantity(serviceTypeId: String, delta: Int, unitPrice: Double) {
        val currentMap = _serviceQuantities.value.toMutableMap()
        // Any result of zero or less removes the entry, so quantities here are always positive.
        val newQty = (currentMap[serviceTypeId] ?: 0) + delta
        
        if (newQty <= 0) {
            currentMap.remove(serviceTypeId)
        } else {
            currentMap[serviceTypeId] = newQty
        }
        
        _serviceQuantities.value = currentMap
        // The price is stored even when the entry was just removed.
        serviceUnitPrices[serviceTypeId] = unitPrice
        
        var total = 0.0
        currentMap.forEach { (id, qty) ->
            val price = when (id) {
                "dry_cleaning" -> 60.0
                "steaming" -> 30.0
                "ironing" -> 15.0
                else -> serviceUnitPrices[id] ?: unitPrice
            }
            total += price * qty
        }
        _subtotal.value = total
    }

    companion object {
        // Rough Bangladesh bounds
        private const val BD_MIN_LAT = 20.5
        private const val BD_MAX_LAT = 26.8
        private const val BD_MIN_LNG = 88.0
        private const val BD_MAX_LNG = 92.7

        fun isInBangladesh(lat: Double, lng: Double): Boolean {
            // Both ranges are inclusive. The Dhaka-center fallback point (23.8103, 90.4125) lies
            // inside, which is what ends the retry in applyPickupGps.
            return lat in BD_MIN_LAT..BD_MAX_LAT && lng in BD_MIN_LNG..BD_MAX_LNG
        }
    }
}
