/*
 * Holds the state for booking a cleaner or technician visit: the service catalog, the chosen
 * service and tier, the service address, contact details and the wait for a rider after ordering.
 * configureServiceKind picks the kind and calls loadConfig. For technicians, loadConfig fills a
 * fixed in-code catalog; for cleaners, it fetches a config from the API and maps it into
 * categories, services and banners. selectCategory then filters services for the open category.
 * prepareBooking turns a service and tier into pendingBooking and requests a booking-core
 * reservation in the background; checkoutBlockedReason, the total methods and buildCartItems read
 * that booking together with the address and fee settings. Every address source (GPS, map tap,
 * saved location, debounced search) goes through updateServiceLocation. pollOrderStatus waits for
 * a rider through a socket event and a 3 s polling loop, and both paths stop on the shared
 * pollCancel flag.
 */
package com.velvirex.userapp.ui.cleaner

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.R
import com.velvirex.userapp.ServicesTab
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.CartItem
import com.velvirex.userapp.models.CleanerConfig
import com.velvirex.userapp.models.LocationData
import com.velvirex.userapp.models.LocationSearchRequest
import com.velvirex.userapp.models.LocationSearchResult
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.models.SavedLocation
import com.velvirex.userapp.utils.SocketManager
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Extends AndroidViewModel because the application context is needed to build the fused location
 * client and AuthRepository at construction.
 */
class CleanerViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        // Bounds used to reject service coords outside Bangladesh
        private const val BD_MIN_LAT = 20.5
        private const val BD_MAX_LAT = 26.8
        private const val BD_MIN_LNG = 88.0
        private const val BD_MAX_LNG = 92.7

        /**
         * Both ranges are inclusive, so a point exactly on an edge passes. For example, (23.81,
         * 90.41) is inside, while (27.0, 90.0) fails on latitude alone.
         */
        fun isInBangladesh(lat: Double, lng: Double): Boolean =
            lat in BD_MIN_LAT..BD_MAX_LAT && lng in BD_MIN_LNG..BD_MAX_LNG

        /**
         * The key is lowercased first, so "AC" and "ac" give the same drawable. A null key or any
         * unlisted key falls back to the cleaning icon. "ic_cleaner" is the only key that maps to
         * the plain cleaner drawable.
         */
        fun resolveIcon(key: String?): Int = when (key?.lowercase()) {
            "ic_cleaner_cleaning", "cleaning" -> R.drawable.ic_cleaner_cleaning
            "ic_cleaner" -> R.drawable.ic_cleaner
            "ic_cleaner_ac", "ac", "ac_service" -> R.drawable.ic_cleaner_ac
            "ic_cleaner_plumber", "plumber", "plumbers" -> R.drawable.ic_cleaner_plumber
            "ic_cleaner_appliances", "appliances" -> R.drawable.ic_cleaner_appliances
            "technician", "ic_technician" -> R.drawable.ic_technician
            else -> R.drawable.ic_cleaner_cleaning
        }
    }

    /**
     * Written only by applyConfig, applyTechnicianCatalog and clearCatalog; the screen observes
     * this copy.
     */
    private val _categories = MutableStateFlow<List<CleanerCategory>>(emptyList())
    val categories: StateFlow<List<CleanerCategory>> = _categories.asStateFlow()

    private val _banners = MutableStateFlow<List<CleanerBanner>>(emptyList())
    val banners: StateFlow<List<CleanerBanner>> = _banners.asStateFlow()

    /**
     * The observable copy of catalogServices, assigned alongside it. Service search reads this
     * flow.
     */
    private val _allServices = MutableStateFlow<List<CleanerService>>(emptyList())
    val allServices: StateFlow<List<CleanerService>> = _allServices.asStateFlow()

    /**
     * Recomputed only by selectCategory, so it changes whenever the catalog is replaced or the
     * category changes.
     */
    private val _categoryServices = MutableStateFlow<List<CleanerService>>(emptyList())
    val categoryServices: StateFlow<List<CleanerService>> = _categoryServices.asStateFlow()

    /** Set by prepareBooking; cleared by clearBooking. */
    var pendingBooking by mutableStateOf<CleanerBooking?>(null)
        private set

    /**
     * A coordinate of 0.0 serves as "not set" throughout: hasValidServiceCoords,
     * updateServiceAddress, clearBooking and the search bias all test for it.
     */
    var serviceAddress by mutableStateOf("")
        private set
    var serviceLat by mutableStateOf(0.0)
        private set
    var serviceLng by mutableStateOf(0.0)
        private set
    /**
     * Null until a pin exists (GPS, map, saved location or search result); clearBooking resets it
     * to null.
     */
    private val _serviceLocation = MutableStateFlow<LocationData?>(null)
    val serviceLocation: StateFlow<LocationData?> = _serviceLocation.asStateFlow()
    /** Kept after clearBooking as the last pinned coordinates. */
    var lastServiceLat by mutableStateOf(0.0)
        private set
    var lastServiceLng by mutableStateOf(0.0)
        private set

    var customerName by mutableStateOf("")
        private set
    var customerPhone by mutableStateOf("")
        private set
    var instructions by mutableStateOf("")
        private set

    /**
     * Filled by loadSavedLocations. A failed load leaves the previous list untouched.
     */
    private val _savedLocations = MutableStateFlow<List<SavedLocation>>(emptyList())
    val savedLocations: StateFlow<List<SavedLocation>> = _savedLocations.asStateFlow()

    private val _locationSearchResults = MutableStateFlow<List<LocationSearchResult>>(emptyList())
    val locationSearchResults: StateFlow<List<LocationSearchResult>> =
        _locationSearchResults.asStateFlow()

    /**
     * Holds the raw text as typed, including queries too short to be sent.
     */
    var locationSearchQuery by mutableStateOf("")
        private set
    var isLocationSearching by mutableStateOf(false)
        private set
    var locationSearchError by mutableStateOf<String?>(null)
        private set
    /**
     * Publicly settable. updateServiceLocation clears it, and the GPS fallbacks set it.
     */
    var locationHint by mutableStateOf<String?>(null)
    /** Selected category (service search does not change this). */
    var selectedCategoryId by mutableStateOf("cleaning")
        private set
    var selectedServiceId by mutableStateOf<String?>(null)
        private set
    var selectedTierId by mutableStateOf<String?>(null)
        private set

    /**
     * These defaults apply until a config arrives. applyConfig falls back to the same 50 and 200,
     * and the technician catalog sets the fee to 80.
     */
    var visitFee by mutableStateOf(50.0)
        private set
    var minOrderAmount by mutableStateOf(200.0)
        private set
    var serviceEnabled by mutableStateOf(true)
        private set
    var maintenanceMessage by mutableStateOf("")
        private set
    var isLoading by mutableStateOf(false)
        private set
    var catalogError by mutableStateOf<String?>(null)
        private set

    /** cleaner | technician */
    var serviceKind by mutableStateOf("cleaner")
        private set

    /**
     * A plain field, not observable. It is the source for getService and selectCategory, and every
     * catalog writer assigns it together with _allServices.
     */
    private var catalogServices: List<CleanerService> = emptyList()
    /**
     * Shared by the socket path and the polling loop of pollOrderStatus; whichever sets it first
     * makes the other skip its callback.
     */
    private var pollCancel = false
    private val fusedLocationClient =
        LocationServices.getFusedLocationProviderClient(application)
    private val authRepository = AuthRepository(application)
    /**
     * Read once when the view model is created. It is then reused for saved locations, location
     * search and upcoming bookings.
     */
    private val userId: Int = authRepository.currentUserId
    private val apiService = ApiClient.apiService
    /**
     * The pending debounced search. Each new keystroke and clearLocationSearch cancel it.
     */
    private var searchJob: Job? = null

    /** Id of the booking-core reservation made for the current booking. */
    var bookingCoreReservationId by mutableStateOf<String?>(null)
    /**
     * Set from a failed reservation response or exception, and cleared on success. Its setter is
     * public.
     */
    var bookingCoreError by mutableStateOf<String?>(null)

    /**
     * Any value other than "technician" (in any case) becomes "cleaner". For example, "TECHNICIAN"
     * gives technician, while "Cleaner" or "" gives cleaner.
     */
    fun configureServiceKind(kind: String) {
        val normalized = if (kind.equals("technician", ignoreCase = true)) {
            "technician"
        } else {
            "cleaner"
        }
        // Skips the reload when the kind is unchanged and a catalog is already loaded. In that
        // case saved locations and upcoming bookings are not refreshed either.
        if (serviceKind == normalized && _categories.value.isNotEmpty()) return
        // Captured only when the kind is unchanged, which here means the catalog was empty and is
        // being reloaded.
        val prevBooking = if (serviceKind == normalized) pendingBooking else null
        serviceKind = normalized
        loadConfig()
        // loadConfig only launches a coroutine and returns at once, so this runs before the
        // catalog arrives. Neither loadConfig nor its helpers write pendingBooking.
        if (prevBooking != null) {
            pendingBooking = prevBooking
        }
        loadSavedLocations()
        loadUpcomingBookings()
    }

    /**
     * Runs in viewModelScope with isLoading held true throughout. Two overlapping calls run side
     * by side, and whichever finishes last leaves its catalog in place.
     */
    fun loadConfig() {
        viewModelScope.launch {
            isLoading = true
            catalogError = null
            try {
                if (serviceKind == "technician") {
                    applyTechnicianCatalog()
                    // Returning from inside the try still runs the finally block, so isLoading is
                    // cleared on the technician path too.
                    return@launch
                }
                val response = ApiClient.apiService.getCleanerConfig().await()
                if (response.success && response.data != null) {
                    applyConfig(response.data)
                    // A successful response with no enabled services counts as unavailable. Unlike
                    // clearCatalog, this keeps the categories and banners from the config.
                    if (_allServices.value.isEmpty()) {
                        catalogError = "No cleaner services published yet."
                        serviceEnabled = false
                        maintenanceMessage = catalogError ?: ""
                    }
                } else {
                    // Reached when the call reports failure or carries no data.
                    clearCatalog(response.message ?: "Cleaner catalog unavailable")
                }
            } catch (e: Exception) {
                clearCatalog(e.message ?: "Failed to load cleaner catalog")
            } finally {
                isLoading = false
            }
        }
    }

    /**
     * Builds the technician catalog in code, with no network call, and marks the service enabled.
     */
    private fun applyTechnicianCatalog() {
        serviceEnabled = true
        maintenanceMessage = ""
        visitFee = 80.0
        minOrderAmount = 200.0
        catalogError = null

        val categories = listOf(
            CleanerCategory("ac_service", "AC Repair", R.drawable.ic_cleaner_ac),
            CleanerCategory("electrician", "Electrician", R.drawable.ic_technician),
            CleanerCategory("plumbers", "Plumber", R.drawable.ic_cleaner_plumber),
            CleanerCategory("appliances", "Appliances", R.drawable.ic_cleaner_appliances),
        )
        // In this list each service has either a fixed price with no tiers, or a null price with
        // two tiers.
        val services = listOf(
            CleanerService(
                id = "tech_ac_gas",
                categoryId = "ac_service",
                name = "AC Gas Refill",
                shortDescription = "Diagnose leak + refill",
                description = "Certified technician visit for AC gas pressure check, leak inspection, and refill. Includes basic cleaning of outdoor unit filters.",
                imageRes = R.drawable.ic_cleaner_ac,
                price = null,
                rating = 4.7,
                reviewCount = 128,
                tiers = listOf(
                    CleanerTier("classic", "Classic", 899.0, null),
                    CleanerTier("premium", "Premium", 1299.0, "20% OFF"),
                ),
            ),
            CleanerService(
                id = "tech_ac_service",
                categoryId = "ac_service",
                name = "AC Full Service",
                shortDescription = "Deep clean + tune-up",
                description = "Full AC servicing: indoor/outdoor cleaning, filter wash, thermostat check, and performance test.",
                imageRes = R.drawable.ic_cleaner_ac,
                price = 1499.0,
                rating = 4.8,
                reviewCount = 96,
                tiers = emptyList(),
            ),
            CleanerService(
                id = "tech_wiring",
                categoryId = "electrician",
                name = "Wiring & Switch Fix",
                shortDescription = "Home electrical repair",
                description = "Fix switches, sockets, minor wiring faults, and breaker issues. Parts billed separately if required.",
                imageRes = R.drawable.ic_technician,
                price = null,
                rating = 4.6,
                reviewCount = 84,
                tiers = listOf(
                    CleanerTier("classic", "Classic", 499.0, null),
                    CleanerTier("premium", "Premium", 799.0, null),
                ),
            ),
            CleanerService(
                id = "tech_fan_light",
                categoryId = "electrician",
                name = "Fan / Light Install",
                shortDescription = "Install or replace fixtures",
                description = "Install ceiling fan or light fixtures with basic wiring check. Fixture cost not included.",
                imageRes = R.drawable.ic_technician,
                price = 699.0,
                rating = 4.5,
                reviewCount = 61,
                tiers = emptyList(),
            ),
            CleanerService(
                id = "tech_pipe_leak",
                categoryId = "plumbers",
                name = "Pipe Leak Repair",
                shortDescription = "Stop leaks fast",
                description = "Locate and repair common pipe leaks, tap issues, and joint failures. Materials extra if needed.",
                imageRes = R.drawable.ic_cleaner_plumber,
                price = null,
                rating = 4.6,
                reviewCount = 73,
                tiers = listOf(
                    CleanerTier("classic", "Classic", 599.0, null),
                    CleanerTier("premium", "Premium", 999.0, "15% OFF"),
                ),
            ),
            CleanerService(
                id = "tech_drain",
                categoryId = "plumbers",
                name = "Drain Unclog",
                shortDescription = "Kitchen / bathroom drain",
                description = "Unclog blocked drains using professional tools. Inspection included.",
                imageRes = R.drawable.ic_cleaner_plumber,
                price = 549.0,
                rating = 4.4,
                reviewCount = 52,
                tiers = emptyList(),
            ),
            CleanerService(
                id = "tech_fridge",
                categoryId = "appliances",
                name = "Fridge Repair",
                shortDescription = "Cooling & compressor check",
                description = "Diagnose fridge cooling issues, thermostat, and compressor faults. Spare parts quoted separately.",
                imageRes = R.drawable.ic_cleaner_appliances,
                price = null,
                rating = 4.5,
                reviewCount = 110,
                tiers = listOf(
                    CleanerTier("classic", "Classic", 799.0, null),
                    CleanerTier("premium", "Premium", 1199.0, null),
                ),
            ),
            CleanerService(
                id = "tech_washing",
                categoryId = "appliances",
                name = "Washing Machine Repair",
                shortDescription = "Spin / drain / motor",
                description = "Repair washing machine spin, drain, and motor issues with on-site diagnosis.",
                imageRes = R.drawable.ic_cleaner_appliances,
                price = 899.0,
                rating = 4.7,
                reviewCount = 88,
                tiers = emptyList(),
            ),
        )
        // Each banner points at a category id and a service id defined in the lists above.
        val banners = listOf(
            CleanerBanner(
                id = "tech_promo_ac",
                title = "AC Summer Special",
                subtitle = "Book gas refill + service today",
                discountLabel = "20% OFF",
                categoryId = "ac_service",
                serviceId = "tech_ac_gas",
                imageRes = R.drawable.ic_cleaner_ac,
            ),
            CleanerBanner(
                id = "tech_promo_elec",
                title = "Electrician Visit",
                subtitle = "Same-day wiring & switch fix",
                discountLabel = "From ৳499",
                categoryId = "electrician",
                serviceId = "tech_wiring",
                imageRes = R.drawable.ic_technician,
            ),
        )
        // catalogServices must be set before selectCategory runs, because selectCategory filters
        // that field.
        _categories.value = categories
        catalogServices = services
        _allServices.value = services
        _banners.value = banners
        // This always switches to ac_service, whatever was selected before. categoryServices then
        // holds the two AC services.
        selectedCategoryId = "ac_service"
        selectCategory("ac_service")
    }

    /**
     * Empties every catalog list and disables the service, using the reason as the maintenance
     * message, so checkoutBlockedReason returns it. pendingBooking and the address are left as
     * they were.
     */
    private fun clearCatalog(reason: String) {
        catalogServices = emptyList()
        _categories.value = emptyList()
        _banners.value = emptyList()
        _allServices.value = emptyList()
        _categoryServices.value = emptyList()
        catalogError = reason
        serviceEnabled = false
        maintenanceMessage = reason
    }

    /**
     * Disabled entries and entries with blank ids are dropped before mapping, so the id!! calls
     * below cannot throw.
     */
    private fun applyConfig(config: CleanerConfig) {
        serviceEnabled = config.enabled
        maintenanceMessage = config.settings?.maintenanceMessage ?: ""
        visitFee = config.settings?.visitFee ?: 50.0
        minOrderAmount = config.settings?.minOrderAmount ?: 200.0

        // A category with no title shows its id instead.
        _categories.value =
            config.categories
                ?.filter { it.enabled && !it.id.isNullOrBlank() }
                ?.sortedWith(CleanerViewModelApplyConfigSortedBy1<Unit>())
                ?.map {
                    CleanerCategory(
                        id = it.id!!,
                        title = it.title ?: it.id!!,
                        iconRes = resolveIcon(it.icon),
                    )
                } ?: emptyList()

        // Missing fields get defaults: category "cleaning", name "Service", rating 4.0 and zero
        // reviews. The description falls back to the short description, then to "". Tiers go
        // through the same enabled and id filter but are not sorted, and price stays nullable.
        catalogServices =
            config.services
                ?.filter { it.enabled && !it.id.isNullOrBlank() }
                ?.sortedWith(CleanerViewModelApplyConfigSortedBy2<Unit>())
                ?.map { dto ->
                    CleanerService(
                        id = dto.id!!,
                        categoryId = dto.categoryId ?: "cleaning",
                        name = dto.name ?: "Service",
                        shortDescription = dto.shortDescription ?: "",
                        description = dto.description ?: dto.shortDescription ?: "",
                        imageRes = resolveIcon(dto.image),
                        price = dto.price,
                        rating = dto.rating ?: 4.0,
                        reviewCount = dto.reviewCount ?: 0,
                        tiers =
                            dto.tiers
                                ?.filter { it.enabled && !it.id.isNullOrBlank() }
                                ?.map { tier ->
                                    CleanerTier(
                                        id = tier.id!!,
                                        label = tier.label ?: tier.id!!,
                                        price = tier.price,
                                        discountLabel = tier.discountLabel,
                                    )
                                }
                                ?: emptyList(),
                    )
                } ?: emptyList()

        _allServices.value = catalogServices
        // Missing text fields become "", and a missing category becomes "cleaning".
        _banners.value =
            config.banners
                ?.filter { it.enabled && !it.id.isNullOrBlank() }
                ?.sortedWith(CleanerViewModelApplyConfigSortedBy3<Unit>())
                ?.map { dto ->
                    CleanerBanner(
                        id = dto.id!!,
                        title = dto.title ?: "",
                        subtitle = dto.subtitle ?: "",
                        discountLabel = dto.discountLabel ?: "",
                        categoryId = dto.categoryId ?: "cleaning",
                        serviceId = dto.serviceId ?: "",
                        imageRes = resolveIcon(dto.image),
                    )
                } ?: emptyList()

        // Keeps the current category if the new catalog still has it, otherwise takes the first
        // one, otherwise "cleaning". For example, if "sofa" is selected and the catalog holds
        // [deep, carpet], "deep" is chosen.
        val firstCategory = _categories.value.firstOrNull { it.id == selectedCategoryId }
            ?: _categories.value.firstOrNull()
        selectCategory(firstCategory?.id ?: "cleaning")
    }

    /**
     * The id is not checked, so an unknown id leaves categoryServices empty.
     */
    fun selectCategory(categoryId: String) {
        selectedCategoryId = categoryId
        _categoryServices.value = catalogServices.filter { it.categoryId == categoryId }
    }

    // ── Search & detail screen ───────────────────────────────────────────

    var serviceSearchQuery: String by mutableStateOf("")
        private set

    fun updateServiceSearchQuery(query: String) {
        serviceSearchQuery = query
    }

    /**
     * A blank query returns every category, whereas the service search returns nothing for a blank
     * query.
     */
    fun filteredCategories(): List<CleanerCategory> {
        val query = serviceSearchQuery.trim()
        if (query.isBlank()) return _categories.value
        return _categories.value.filter {
            it.title.contains(query, ignoreCase = true)
        }
    }

    /** Services matching the search text by name, description or category title. */
    fun filteredServicesForSearch(): List<CleanerService> {
        val query = serviceSearchQuery.trim()
        // Returns no services until something is typed, so the result list stays hidden for an
        // empty box.
        if (query.isBlank()) return emptyList()
        // A category title match pulls in all of that category's services. For example, "plumb"
        // matches every service whose category is titled "Plumber", even if the name lacks the
        // word.
        return _allServices.value.filter { service ->
            service.name.contains(query, ignoreCase = true) ||
                service.shortDescription.contains(query, ignoreCase = true) ||
                service.description.contains(query, ignoreCase = true) ||
                _categories.value.any { category ->
                    category.id == service.categoryId &&
                        category.title.contains(query, ignoreCase = true)
                }
        }
    }

    /**
     * Searches only catalogServices, so it finds nothing after clearCatalog.
     */
    fun getService(serviceId: String): CleanerService? =
        catalogServices.find { it.id == serviceId }

    /**
     * selectedServiceId is set even when the service is unknown; in that case selectedTierId keeps
     * its old value. A tiered service defaults to its first tier.
     */
    fun selectServiceForDetail(serviceId: String) {
        selectedServiceId = serviceId
        val service = getService(serviceId) ?: return
        selectedTierId = if (service.hasTiers()) service.tiers.firstOrNull()?.id else null
    }

    /**
     * The id is stored without checking it against the service's tiers.
     */
    fun selectTier(tierId: String) {
        selectedTierId = tierId
    }

    /** Returns true when booking was prepared; false when service not found. */
    fun prepareBooking(serviceId: String, tierId: String? = null): Boolean {
        val service = getService(serviceId)
            ?: _allServices.value.find { it.id == serviceId }
            ?: catalogServices.find { it.id == serviceId }
        if (service == null) {
            catalogError = "Service not found. Please pick a service again."
            return false
        }
        // An untiered service ignores tierId. A tiered service uses the given tierId unchecked, or
        // its first tier when none is given. For example, with tiers classic and premium and a
        // null tierId, classic is used.
        val resolvedTier = if (service.hasTiers()) {
            tierId ?: service.tiers.firstOrNull()?.id
        } else {
            null
        }
        val unitPrice = service.displayPrice(resolvedTier)
        pendingBooking = CleanerBooking(
            service = service,
            tierId = resolvedTier,
            tierLabel = service.tierLabel(resolvedTier),
            unitPrice = unitPrice,
        )
        // The reservation runs in the background, so this method returns true before it finishes.
        // The outcome appears in bookingCoreReservationId or bookingCoreError. Each call sends a
        // new request, and a success overwrites the previous id.
        viewModelScope.launch {
            // The resource id comes from the kind, giving "cleaner_default" or
            // "technician_default".
            reserveBookingCoreSlot(
                resourceId = "${serviceKind}_default",
                resourceType = serviceKind,
                meta =
                    mapOf(
                        "service_id" to serviceId,
                        "tier_id" to resolvedTier,
                        "price" to unitPrice,
                        "service_kind" to serviceKind,
                    ),
            )
        }
        return true
    }

    /**
     * Asks the booking-core endpoint for a two-hour slot and records the returned id or the error
     * message. Errors are stored, never thrown.
     */
    private suspend fun reserveBookingCoreSlot(
        resourceId: String,
        resourceType: String,
        meta: Map<String, Any?>,
    ) {
        try {
            // A new formatter is created on each call, so no instance is shared between
            // coroutines. It formats in UTC to match the literal Z.
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            // Example: if now is 10:00:00.000 UTC, start is "…T11:00:00.000Z" and end is
            // "…T13:00:00.000Z".
            val now = System.currentTimeMillis()
            // Slot starts in one hour and ends in three hours
            val body = linkedMapOf(
                "resource_id" to resourceId,
                "resource_type" to resourceType,
                "start" to formatter.format(Date(now + 60 * 60 * 1000L)),
                "end" to formatter.format(Date(now + 3 * 60 * 60 * 1000L)),
                "meta" to meta,
            )
            val res = ApiClient.apiService.createBookingCoreReservation(body).await()
            if (res.success) {
                // The id is kept only when it is a String; any other type stores null. A failed
                // call leaves any earlier id in place.
                bookingCoreReservationId = res.data?.get("id") as? String
                bookingCoreError = null
            } else {
                bookingCoreError = res.message
            }
        } catch (e: Exception) {
            bookingCoreError = e.message
        }
    }

    /**
     * Reserves a technician slot independently of pendingBooking. It writes the same id and error
     * fields as prepareBooking's reservation.
     */
    fun reserveTechnicianSlot(serviceLabel: String = "technician") {
        viewModelScope.launch {
            reserveBookingCoreSlot(
                resourceId = "technician_default",
                resourceType = "technician",
                meta = mapOf("label" to serviceLabel),
            )
        }
    }

    /**
     * Typing an address without a pin leaves _serviceLocation null and the coordinates at zero, so
     * hasValidServiceCoords stays false until a location is chosen.
     */
    fun updateServiceAddress(address: String) {
        serviceAddress = address.trim()
        // keep lat/lng on text edit; only refresh the address of an existing pin
        if (_serviceLocation.value != null && serviceLat != 0.0 && serviceLng != 0.0) {
            _serviceLocation.value = LocationData(
                latitude = serviceLat,
                longitude = serviceLng,
                address = serviceAddress,
            )
        }
    }

    /**
     * Every location source ends here. No bounds check happens at this point: points outside the
     * bounds are stored and only rejected later by hasValidServiceCoords.
     */
    fun updateServiceLocation(latitude: Double, longitude: Double, address: String) {
        serviceLat = latitude
        serviceLng = longitude
        serviceAddress = address.trim()
        _serviceLocation.value = LocationData(
            latitude = latitude,
            longitude = longitude,
            address = serviceAddress,
        )
        locationHint = null
    }

    /**
     * Examples: (23.81, 90.41) with address "Road 5" passes. (0, 0) fails. (40.7, -74.0) with any
     * address fails the bounds check.
     */
    fun hasValidServiceCoords(): Boolean =
        serviceLat != 0.0 && serviceLng != 0.0 &&
            serviceAddress.isNotBlank() &&
            isInBangladesh(serviceLat, serviceLng)

    /**
     * Does no validation; a blank address is replaced by a fixed label.
     */
    fun buildServiceLocationData(): LocationData =
        LocationData(
            latitude = serviceLat,
            longitude = serviceLng,
            address = serviceAddress.ifBlank { "Service Address" },
        )

    fun setCustomerDetails(name: String, phone: String, note: String) {
        customerName = name.trim()
        customerPhone = phone.trim()
        instructions = note.trim()
    }

    fun seedContactFromAuth() {
        if (customerName.isNotBlank() && customerPhone.isNotBlank()) return
        val user = authRepository.getUser()
        if (customerName.isBlank()) {
            customerName = user?.fullName?.takeIf { it.isNotBlank() }
                ?: user?.email?.substringBefore("@")?.takeIf { it.isNotBlank() }
                ?: ""
        }
        if (customerPhone.isBlank()) {
            customerPhone = user?.phone?.takeIf { it.isNotBlank() } ?: ""
        }
    }

    /**
     * Tries the cached last location first, then requests a fresh high-accuracy fix. The Dhaka
     * fallback and the hints appear only for a user-initiated request; automatic calls fail
     * silently.
     */
    fun fetchCurrentLocation(fromUserAction: Boolean = false) {
        try {
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location ->
                    if (location != null) {
                        applyGps(location.latitude, location.longitude, fromUserAction)
                    } else {
                        try {
                            // This token source is never cancelled, so the fresh-fix request runs
                            // until it succeeds or fails.
                            val cancellationTokenSource = CancellationTokenSource()
                            fusedLocationClient.getCurrentLocation(
                                Priority.PRIORITY_HIGH_ACCURACY,
                                cancellationTokenSource.token,
                            )
                                .addOnSuccessListener { loc ->
                                    if (loc != null) {
                                        applyGps(loc.latitude, loc.longitude, fromUserAction)
                                    } else if (fromUserAction) {
                                        // forcedLabel skips reverse geocoding, so the fallback
                                        // point gets this fixed label.
                                        applyGps(23.8103, 90.4125, fromUserAction = true, forcedLabel = "Current location (Dhaka)")
                                        locationHint = "GPS unavailable — using Dhaka center"
                                    }
                                }
                                .addOnFailureListener {
                                    if (fromUserAction) {
                                        applyGps(23.8103, 90.4125, fromUserAction = true, forcedLabel = "Current location (Dhaka)")
                                        locationHint = "GPS unavailable — using Dhaka center"
                                    }
                                }
                        } catch (e: Exception) {
                            if (fromUserAction) {
                                applyGps(23.8103, 90.4125, fromUserAction = true, forcedLabel = "Current location (Dhaka)")
                                locationHint = "GPS unavailable — using Dhaka center"
                            }
                        }
                    }
                }
                .addOnFailureListener {
                    if (fromUserAction) {
                        applyGps(23.8103, 90.4125, fromUserAction = true, forcedLabel = "Current location (Dhaka)")
                        locationHint = "GPS unavailable — using Dhaka center"
                    }
                }
        } catch (e: SecurityException) {
            if (fromUserAction) {
                locationHint = "Location permission required"
            }
        }
    }

    /** Uses [forcedLabel] as the address when given, otherwise reverse-geocodes the point. */
    internal fun applyGps(lat: Double, lng: Double, fromUserAction: Boolean, forcedLabel: String? = null) {
        viewModelScope.launch {
            // reverseGeocode turns every failure into "Selected location", so
            // updateServiceLocation always runs.
            val address = forcedLabel ?: reverseGeocode(lat, lng)
            updateServiceLocation(lat, lng, address)
        }
    }

    /**
     * Rapid taps launch separate coroutines, and whichever lookup finishes last sets the location.
     */
    fun setServiceFromMap(latitude: Double, longitude: Double) {
        viewModelScope.launch {
            updateServiceLocation(latitude, longitude, reverseGeocode(latitude, longitude))
        }
    }

    /**
     * Needs address, latitude and longitude all present. If any is null, nothing changes and the
     * search stays open.
     */
    fun applySavedLocation(location: SavedLocation) {
        val address = location.address ?: return
        val lat = location.latitude ?: return
        val lng = location.longitude ?: return
        updateServiceLocation(lat, lng, address)
        clearLocationSearch()
    }

    fun applySearchResult(result: LocationSearchResult) {
        val lat = result.latitude ?: return
        val lng = result.longitude ?: return
        // Without a full address, area and city are joined. For example, area "Banani" and city
        // "Dhaka" give "Banani, Dhaka"; if both are null or blank, "Selected location" is used.
        val address = result.address ?: listOfNotNull(result.area, result.city)
            .joinToString(", ")
            .ifBlank { "Selected location" }
        updateServiceLocation(lat, lng, address)
        clearLocationSearch()
    }

    /**
     * Debounced search. For example, typing "gu" then "gul" within 300 ms cancels the first job
     * during its delay, so only "gul" is sent. Queries under two characters after trimming clear
     * the results without a request.
     */
    fun searchLocations(query: String) {
        locationSearchQuery = query
        searchJob?.cancel()
        val trimmed = query.trim()
        if (trimmed.length < 2) {
            _locationSearchResults.value = emptyList()
            isLocationSearching = false
            locationSearchError = null
            return
        }
        searchJob = viewModelScope.launch {
            // debounce typing
            delay(300)
            isLocationSearching = true
            locationSearchError = null
            try {
                val res = apiService.searchLocations(
                    LocationSearchRequest(
                        query = trimmed,
                        latitude = serviceLat.takeIf { it != 0.0 },
                        longitude = serviceLng.takeIf { it != 0.0 },
                        country = "BD",
                        user_id = userId,
                    ),
                ).await()
                if (res.success && res.data != null) {
                    _locationSearchResults.value = res.data.results ?: emptyList()
                    // An empty result list is reported through the error text.
                    if (_locationSearchResults.value.isEmpty()) {
                        locationSearchError = "No locations found"
                    }
                } else {
                    _locationSearchResults.value = emptyList()
                    locationSearchError = res.message ?: "Search failed"
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _locationSearchResults.value = emptyList()
                locationSearchError = e.message ?: "Search failed"
            } finally {
                isLocationSearching = false
            }
        }
    }

    /**
     * Cancels any pending search and resets the search fields; the chosen location stays.
     */
    fun clearLocationSearch() {
        searchJob?.cancel()
        locationSearchQuery = ""
        _locationSearchResults.value = emptyList()
        isLocationSearching = false
        locationSearchError = null
    }

    /**
     * Errors are swallowed and the previous list is kept.
     */
    private fun loadSavedLocations() {
        viewModelScope.launch {
            try {
                val res = apiService.getSavedLocations(userId).await()
                _savedLocations.value = res.locations ?: emptyList()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Any failure, and any blank or missing address, yields "Selected location".
     */
    internal suspend fun reverseGeocode(lat: Double, lng: Double): String {
        return try {
            val res = apiService.reverseGeocode(lat, lng).await()
            res.data?.address?.takeIf { it.isNotBlank() } ?: "Selected location"
        } catch (e: Exception) {
            "Selected location"
        }
    }

    /**
     * The subtotal is the single booking's unit price, or 0 with no booking.
     */
    fun getSubtotal(): Double = pendingBooking?.unitPrice ?: 0.0

    /**
     * The visit fee is always added. For example, 899 + 80 = 979; with no booking the total is 0 +
     * 50 = 50.
     */
    fun getTotal(): Double = getSubtotal() + visitFee

    /**
     * A minimum of zero or less turns the check off. With a minimum of 200, a 549 subtotal passes
     * and a 150 subtotal fails.
     */
    fun meetsMinOrder(): Boolean =
        minOrderAmount <= 0 || getSubtotal() >= minOrderAmount

    /**
     * Checks run in order and the first failure is returned; null means checkout may proceed. A
     * disabled service reports the maintenance message before anything else.
     */
    fun checkoutBlockedReason(): String? {
        if (!serviceEnabled) {
            val fallback = if (serviceKind == "technician") {
                "Technician service is temporarily unavailable."
            } else {
                "Cleaner service is temporarily unavailable."
            }
            return maintenanceMessage.ifBlank { fallback }
        }
        if (pendingBooking == null) return "Please select a service first."
        if (!hasValidServiceCoords()) return "Please set a valid service address on the map."
        if (!meetsMinOrder()) {
            // toInt truncates, so a minimum of 199.5 shows as ৳199.
            return "Minimum order is ৳${minOrderAmount.toInt()}. Choose a higher tier or another service."
        }
        return null
    }

    /**
     * Holds at most one item. It is empty when there is no booking or when toCartItem gives null.
     */
    fun buildCartItems(): List<CartItem> {
        val booking = pendingBooking ?: return emptyList()
        return listOfNotNull(booking.toCartItem())
    }

    fun bannersForCategory(categoryId: String): List<CleanerBanner> =
        _banners.value.filter { it.categoryId == categoryId }

    /**
     * Written only by clearBooking, and kept as the last address used.
     */
    var lastServiceAddress by mutableStateOf("")
        private set

    /**
     * Saves the address and non-zero coordinates into the last-used fields before wiping them, so
     * a cleared location never overwrites a remembered one. Contact details, the catalog and
     * bookingCoreReservationId are kept.
     */
    fun clearBooking() {
        if (serviceAddress.isNotBlank()) lastServiceAddress = serviceAddress
        if (serviceLat != 0.0 && serviceLng != 0.0) {
            lastServiceLat = serviceLat
            lastServiceLng = serviceLng
        }
        pendingBooking = null
        serviceAddress = ""
        serviceLat = 0.0
        serviceLng = 0.0
        _serviceLocation.value = null
        selectedServiceId = null
        selectedTierId = null
    }

    /**
     * The polling loop notices the flag at its next check, up to 3 s later. Errors while removing
     * the socket handler are ignored.
     */
    fun stopOrderPolling() {
        pollCancel = true
        try {
            SocketManager.getInstance().off("order_status_update")
        } catch (e: Exception) {
        }
    }

    /**
     * Resets pollCancel, so calling this after stopOrderPolling starts waiting again. Calling it
     * twice without stopping launches a second polling loop.
     */
    fun pollOrderStatus(orderId: String, onRiderAssigned: (Order) -> Unit) {
        pollCancel = false
        // The normalized id is used only in the match test inside onSocketPayload.
        val normalizedOrderId = normalizeOrderKey(orderId)
        val socket = SocketManager.getInstance()
        socket.on("order_status_update") { args ->
            if (args.isNotEmpty()) {
                // Only a JSONObject first argument is handled; other payload types become null and
                // are dropped.
                onSocketPayload(orderId, normalizedOrderId, args[0] as? JSONObject, onRiderAssigned)
            }
        }
        // Fallback polling every 3 s until a rider is assigned or polling is stopped
        viewModelScope.launch {
            while (!pollCancel) {
                try {
                    // fetchAssignedOrder catches its own errors, so a failed fetch just waits 3 s
                    // and retries.
                    val order = fetchAssignedOrder(orderId)
                    // pollCancel is checked again after the suspending fetch, so a stop or a
                    // socket delivery during the fetch prevents a second callback.
                    if (order != null && !pollCancel) {
                        pollCancel = true
                        socket.off("order_status_update")
                        onRiderAssigned(order)
                        return@launch
                    }
                } catch (e: Exception) {
                }
                delay(3000)
            }
        }
    }

    /**
     * Returns the order only when the call succeeds and the status counts as assigned. An
     * unassigned order, missing data or any exception all give null.
     */
    internal suspend fun fetchAssignedOrder(orderId: String): Order? {
        return try {
            val res = apiService.getOrderById(orderId).await()
            val order = res.data ?: return null
            if (res.success && isAssignedProgress(order.status)) order else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Takes the order id from "orderId", or else "order_id". For example, for orderId "#A12", a
     * payload with orderId "a12" passes the match test. The status must then count as assigned
     * before anything else happens.
     */
    private fun onSocketPayload(
        orderId: String,
        normalizedOrderId: String,
        data: JSONObject?,
        onRiderAssigned: (Order) -> Unit,
    ) {
        if (data == null) return
        val eventOrderId = data.optString("orderId").ifBlank { data.optString("order_id") }
        if (!keysMatch(eventOrderId, orderId) &&
            normalizedOrderId.isNotEmpty() &&
            !keysMatch(data.optString("id"), orderId)
        ) return
        val status = data.optString("status")
        if (!isAssignedProgress(status)) return
        // The payload is handled in a coroutine because it fetches the full order.
        viewModelScope.launch {
            handleSocketPayload(orderId, status, data, onRiderAssigned)
        }
    }

    /**
     * Builds an Order from the payload, then fetches the server copy. The server copy wins, with
     * non-blank rider fields and status from the payload layered on top. If the fetch gives null,
     * the payload-only order is delivered.
     */
    private suspend fun handleSocketPayload(
        orderId: String,
        status: String,
        data: JSONObject,
        onRiderAssigned: (Order) -> Unit,
    ) {
        // Tries several spellings of the rider key. The integer forms are used only when they are
        // above zero.
        val riderId = data.optString("rider_id").ifBlank { data.optString("riderId") }
            .ifBlank { data.optString("riderID") }
            .ifBlank { data.optString("assigned_rider_id") }
            .ifBlank { data.optString("assignedRiderId") }
            .ifBlank { data.optInt("rider_id", 0).takeIf { it > 0 }?.toString().orEmpty() }
            .ifBlank { data.optInt("riderID", 0).takeIf { it > 0 }?.toString().orEmpty() }
        val riderName = data.optString("riderName").ifBlank { data.optString("rider_name") }
        val riderPhone = data.optString("riderPhone").ifBlank { data.optString("rider_phone") }
        val fromSocket = Order(
            orderId = orderId,
            status = status,
            riderId = riderId,
            riderName = riderName,
            riderPhone = riderPhone,
            riderLat = data.optDouble("riderLat", data.optDouble("rider_lat", Double.NaN)).takeIf { !it.isNaN() },
            riderLng = data.optDouble("riderLng", data.optDouble("rider_lng", Double.NaN)).takeIf { !it.isNaN() },
            riderCurrentLatitude = data.optDouble("riderCurrentLatitude", Double.NaN).takeIf { !it.isNaN() },
            riderCurrentLongitude = data.optDouble("riderCurrentLongitude", Double.NaN).takeIf { !it.isNaN() },
        )
        val fetched = fetchAssignedOrder(orderId)
        val merged = fetched?.copy(
            riderId = riderId.ifBlank { fetched.riderId },
            riderName = riderName.ifBlank { fetched.riderName },
            riderPhone = riderPhone.ifBlank { fetched.riderPhone },
            status = if (status.isNotBlank()) status else fetched.status,
        )
        // Checked after the suspending fetch, so if polling or stopOrderPolling ended the wait
        // meanwhile, this payload is dropped.
        if (pollCancel) return
        pollCancel = true
        SocketManager.getInstance().off("order_status_update")
        onRiderAssigned(merged ?: fromSocket)
    }

    /**
     * For example, " #A12 " gives "A12", and null gives "".
     */
    private fun normalizeOrderKey(value: String?): String =
        value?.trim()?.removePrefix("#").orEmpty()

    /**
     * An empty key never matches. The comparison ignores case, so "a12" matches "A12".
     */
    private fun keysMatch(a: String?, b: String?): Boolean {
        val left = normalizeOrderKey(a)
        val right = normalizeOrderKey(b)
        if (left.isEmpty() || right.isEmpty()) return false
        return left == right || left.equals(right, ignoreCase = true)
    }

    /**
     * Lowercases the status before the lookup, and null gives false. "completed" also counts, so
     * an order already finished still ends the wait.
     */
    private fun isAssignedProgress(status: String?): Boolean =
        status?.lowercase() in setOf(
            "rider_assigned",
            "collecting",
            "at_facility",
            "in_progress",
            "delivering",
            "completed",
            "picked_up",
            "accepted",
            "arrived",
            "working",
        )

    /** Bookings of this kind still to come, newest first. */
    private val _upcomingBookings = MutableStateFlow<List<Order>>(emptyList())
    val upcomingBookings: StateFlow<List<Order>> = _upcomingBookings.asStateFlow()

    /** Bumped when a service is added, so the screen can play its added animation. */
    var animationSignal by mutableStateOf(0)
        private set

    /**
     * Each call changes the value, so observers see a change even when the same service is added
     * twice.
     */
    fun signalAnimation() {
        animationSignal++
    }

    /** A tiered service needs its option chosen before it can be booked. */
    fun isTimeSlotSelectionComplete(serviceId: String): Boolean {
        // An unknown service gives false, and an untiered one gives true. A tiered one needs
        // selectedTierId among its tiers; for example, with classic and premium and selectedTierId
        // null, the result is false.
        val service = getService(serviceId) ?: return false
        return !service.hasTiers() || service.tiers.any { it.id == selectedTierId }
    }

    /**
     * Delegates to prepareBooking, so it also starts a reservation request.
     */
    fun add(serviceId: String, tierId: String?): Boolean = prepareBooking(serviceId, tierId)

    /**
     * Reuses catalogError to show the prompt to the user.
     */
    fun triggerScheduleServiceRequest() {
        catalogError = "Please choose an option first."
    }

    /**
     * The tab name is lowercased, and any name other than technician becomes cleaner. When this
     * triggers a technician catalog load, applyTechnicianCatalog later switches the category to
     * ac_service, replacing categoryId.
     */
    fun preselectTab(categoryId: String, tab: ServicesTab) {
        configureServiceKind(tab.name.lowercase())
        selectCategory(categoryId)
    }

    /**
     * A null category does nothing.
     */
    fun showCategoryServices(category: CleanerCategory?) {
        selectCategory(category?.id ?: return)
    }

    /**
     * Keeps orders whose serviceType equals the current kind, ignoring case, and whose status is
     * not exactly "completed" or "cancelled"; that status check is case-sensitive. Failures leave
     * the previous list.
     */
    fun loadUpcomingBookings() {
        viewModelScope.launch {
            try {
                val res = apiService.getUserOrders(userId).await()
                _upcomingBookings.value = res.data.orEmpty()
                    .filter { it.serviceType.equals(serviceKind, true) && it.status !in setOf("completed", "cancelled") }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Changed only through setMatchedOrder.
     */
    private val _matchedOrder = MutableStateFlow<Order?>(null)
    val matchedOrder: StateFlow<Order?> = _matchedOrder.asStateFlow()
    fun setMatchedOrder(order: Order?) {
        _matchedOrder.value = order
    }
}
