/*
 * Runs a hotel-booking flow: it loads a config and a discovery catalog from the API at
 * construction, runs searches, loads one property and its rooms, then posts a reservation. Each
 * network load falls back to built-in sample data when the call throws or returns nothing usable,
 * and records a user-facing message in Compose state. Server data lives in StateFlows, while the
 * form inputs (dates, guests, room count, guest details) are Compose state read by search,
 * loadRooms and createReservation at call time. For sample rooms to be priced from the right
 * property, loadProperty should run before loadRooms. A room must then be chosen through
 * selectRoom or autoSelectCheapestRoom, or createReservation returns null.
 */
package com.velvirex.userapp.ui.booking

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.BookingBanner
import com.velvirex.userapp.models.BookingConfig
import com.velvirex.userapp.models.BookingDestination
import com.velvirex.userapp.models.BookingProperty
import com.velvirex.userapp.models.BookingReservation
import com.velvirex.userapp.models.BookingRoom
import com.velvirex.userapp.utils.SocketManager
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BookingViewModel(application: Application) : AndroidViewModel(application) {
    private val api = ApiClient.apiService
    private val auth = AuthRepository(application)
    /**
     * Read from AuthRepository on every access, so the reservation payload carries whichever user
     * is signed in when it is built.
     */
    val userId: Int get() = auth.getCurrentUserId()

    /**
     * Stays null until loadConfig or applyDemoCatalog fills it; serviceEnabled treats null as
     * enabled.
     */
    private val _config = MutableStateFlow<BookingConfig?>(null)
    val config: StateFlow<BookingConfig?> = _config.asStateFlow()

    private val _searchResults = MutableStateFlow<List<BookingProperty>>(emptyList())
    val searchResults: StateFlow<List<BookingProperty>> = _searchResults.asStateFlow()

    private val _discoveryProperties = MutableStateFlow<List<BookingProperty>>(emptyList())
    val discoveryProperties: StateFlow<List<BookingProperty>> = _discoveryProperties.asStateFlow()

    private val _selectedProperty = MutableStateFlow<BookingProperty?>(null)
    val selectedProperty: StateFlow<BookingProperty?> = _selectedProperty.asStateFlow()

    private val _rooms = MutableStateFlow<List<BookingRoom>>(emptyList())
    val rooms: StateFlow<List<BookingRoom>> = _rooms.asStateFlow()

    private val _reservation = MutableStateFlow<BookingReservation?>(null)
    val reservation: StateFlow<BookingReservation?> = _reservation.asStateFlow()

    /**
     * One flag shared by loadDiscovery, search, loadProperty and loadRooms. Each sets it true when
     * it starts and false in its finally block, so the first loader to finish clears it.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Can hold an informational notice while sample data is on screen, not only a hard failure.
     */
    var catalogError by mutableStateOf<String?>(null)
        private set
    var roomsError by mutableStateOf<String?>(null)
        private set

    /**
     * Form state. checkIn and checkOut are ISO local-date strings sent to the API and parsed by
     * nights(). The millis fields mirror them at local midnight, and setDateRange keeps the two in
     * step.
     */
    var destinationId by mutableStateOf("")
    var destinationName by mutableStateOf("")
    var searchQuery by mutableStateOf("")
    var categoryChip by mutableStateOf("All hotels")
    var checkIn by mutableStateOf(defaultCheckIn())
    var checkOut by mutableStateOf(defaultCheckOut())
    var checkInMillis by mutableLongStateOf(isoToMillis(defaultCheckIn()))
    var checkOutMillis by mutableLongStateOf(isoToMillis(defaultCheckOut()))
    var adults by mutableIntStateOf(2)
    var children by mutableIntStateOf(0)
    /**
     * Derived from adults plus children, never below 1. For example, 0 adults and 0 children gives
     * 1. The setter puts the whole count into adults and zeroes children, so setting 3 gives
     * adults 3 and children 0.
     */
    var guests: Int
        get() = (adults + children).coerceAtLeast(1)
        set(value) {
            adults = value.coerceAtLeast(1)
            children = 0
        }
    var roomCount by mutableIntStateOf(1)
    var sort by mutableStateOf("popular")
    var selectedRoom by mutableStateOf<BookingRoom?>(null)
    var guestName by mutableStateOf("")
    var guestEmail by mutableStateOf("")
    var guestPhone by mutableStateOf("")
    var specialRequests by mutableStateOf("")

    /**
     * True unless a config is loaded and its enabled flag is exactly false.
     */
    val serviceEnabled: Boolean get() = _config.value?.enabled != false

    /**
     * Both loads run concurrently in viewModelScope. If discovery falls back first, it may install
     * the sample config, which loadConfig can later overwrite.
     */
    init {
        loadConfig()
        loadDiscovery()
        SocketManager.getInstance().on("booking_reservation_update") { }
    }

    /**
     * Accepts the server config only when the response succeeds, carries data and lists at least
     * one destination. Any other reply, or any exception, installs demoConfig.
     */
    fun loadConfig() {
        viewModelScope.launch {
            try {
                val res = api.getBookingConfig().await()
                if (res.success && res.data != null && res.data.destinations.isNotEmpty()) {
                    _config.value = res.data
                } else {
                    _config.value = demoConfig()
                }
            } catch (_: Exception) {
                _config.value = demoConfig()
            }
        }
    }

    /**
     * Always queries with no destination and the "popular" sort, whatever sort holds, using the
     * current dates, guests and room count. An empty property list counts as a miss and shows the
     * sample catalog with a notice.
     */
    fun loadDiscovery() {
        viewModelScope.launch {
            _isLoading.value = true
            catalogError = null
            try {
                val res = api.searchBooking(null, checkIn, checkOut, guests, roomCount, "popular").await()
                if (res.success && !res.data?.properties.isNullOrEmpty()) {
                    // The isNullOrEmpty check above ensures data is non-null on this branch.
                    _discoveryProperties.value = res.data!!.properties ?: emptyList()
                    catalogError = null
                } else {
                    applyDemoCatalog("Showing sample hotels — live catalog will appear when available.")
                }
            } catch (_: Exception) {
                applyDemoCatalog("Offline demo hotels — reconnect to load live rates.")
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Replaces the config only while it is still null, so a server config that has already loaded
     * survives the fallback.
     */
    private fun applyDemoCatalog(message: String) {
        _discoveryProperties.value = demoProperties()
        if (_config.value == null) _config.value = demoConfig()
        catalogError = message
    }

    /**
     * Returns the featured properties, or the whole list when none are featured, capped at 8.
     */
    fun bestOffers(): List<BookingProperty> {
        val list = _discoveryProperties.value
        return list.filter { it.featured }.ifEmpty { list }.take(8)
    }

    /**
     * Sorts by reviewScore from high to low and keeps the first 8.
     */
    fun topRated(): List<BookingProperty> =
        _discoveryProperties.value.sortedByDescending { it.reviewScore }.take(8)

    /**
     * Unknown chips, including the default "All hotels", use the full discovery list.
     */
    fun filteredDiscovery(): List<BookingProperty> {
        val base = when (categoryChip) {
            "Best offers" -> bestOffers()
            "Trending" -> topRated()
            else -> _discoveryProperties.value
        }
        // The trimmed query is matched case-insensitively against name, address and propertyType,
        // with null fields read as empty. For example, "resort" keeps every property whose type is
        // resort.
        val q = searchQuery.trim()
        if (q.isBlank()) return base
        return base.filter {
            it.name.contains(q, ignoreCase = true) ||
                (it.address ?: "").contains(q, ignoreCase = true) ||
                (it.propertyType ?: "").contains(q, ignoreCase = true)
        }
    }

    /**
     * A null start leaves the dates untouched. A null end becomes exactly one day after the start
     * (86,400,000 ms), giving a one-night stay.
     */
    fun setDateRange(startMillis: Long?, endMillis: Long?) {
        startMillis ?: return
        checkInMillis = startMillis
        checkIn = millisToIso(startMillis)
        val end = endMillis ?: (startMillis + 86_400_000L)
        checkOutMillis = end
        checkOut = millisToIso(end)
    }

    /**
     * Counts whole days between the two ISO dates. If check-out is on or before check-in, or
     * either string fails to parse, the result is 1.
     */
    fun nights(): Int {
        return try {
            val a = LocalDate.parse(checkIn)
            val b = LocalDate.parse(checkOut)
            ChronoUnit.DAYS.between(a, b).toInt().coerceAtLeast(1)
        } catch (_: Exception) {
            1
        }
    }

    /**
     * A selected room's total wins. Otherwise the result is priceFrom × nights × rooms, so 5000
     * over 3 nights for 2 rooms gives 30000. With no property loaded it is 0.
     */
    fun estimateTotal(): Double {
        selectedRoom?.let { return it.totalPrice }
        val base = _selectedProperty.value?.priceFrom ?: 0.0
        return base * nights() * roomCount.coerceAtLeast(1)
    }

    fun search() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // A blank destinationId is sent as null, which searches all destinations.
                val res = api.searchBooking(
                    destinationId.ifBlank { null },
                    checkIn, checkOut, guests, roomCount, sort,
                ).await()
                // On success the results replace earlier ones and any earlier message is cleared.
                if (res.success && !res.data?.properties.isNullOrEmpty()) {
                    _searchResults.value = res.data!!.properties ?: emptyList()
                    catalogError = null
                } else {
                    // Fallback: sample properties for the chosen destination, or all of them when
                    // none is chosen. A message is set only when that list is empty.
                    val list = demoProperties().filter { destinationId.isBlank() || it.destinationId == destinationId }
                    _searchResults.value = list
                    catalogError = if (list.isEmpty()) "No hotels found for these dates." else null
                }
            } catch (e: Exception) {
                // Same fallback as the unsuccessful-response branch, with a connection-oriented
                // message when nothing matches.
                val list = demoProperties().filter { destinationId.isBlank() || it.destinationId == destinationId }
                _searchResults.value = list
                catalogError = if (list.isEmpty()) "Couldn't load search results. Check your connection." else null
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * On a miss the property is looked up in the discovery list first, then in the sample list. It
     * becomes null if neither has the id.
     */
    fun loadProperty(propertyId: String) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val res = api.getBookingProperty(propertyId).await()
                if (res.success && res.data != null) {
                    _selectedProperty.value = res.data
                } else {
                    _selectedProperty.value = _discoveryProperties.value.find { it.id == propertyId }
                        ?: demoProperties().find { it.id == propertyId }
                }
            } catch (_: Exception) {
                _selectedProperty.value = _discoveryProperties.value.find { it.id == propertyId }
                    ?: demoProperties().find { it.id == propertyId }
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Clears roomsError first so an old message does not outlive a new load.
     */
    fun loadRooms(propertyId: String) {
        viewModelScope.launch {
            _isLoading.value = true
            roomsError = null
            try {
                val res = api.getBookingRooms(propertyId, checkIn, checkOut, guests, roomCount).await()
                if (res.success && !res.data?.rooms.isNullOrEmpty()) {
                    // Nights are computed once for the current dates and stamped onto every room.
                    val n = nights()
                    // A server total is kept only when it is positive and was computed for the
                    // same night count. Otherwise it is rebuilt as nightlyRate × nights ×
                    // roomCount, so 4000 for 3 nights and 2 rooms gives 24000.
                    _rooms.value = (res.data!!.rooms ?: emptyList()).map { room ->
                        room.copy(
                            nights = n,
                            totalPrice = if (room.totalPrice > 0 && room.nights == n) room.totalPrice else room.nightlyRate * n * roomCount,
                            roomCount = roomCount,
                        )
                    }
                } else {
                    _rooms.value = demoRoomsFor(propertyId)
                    // The message appears only when no sample rooms could be built, that is when
                    // no property was found.
                    roomsError = if (_rooms.value.isEmpty()) "Couldn't load rooms for this property." else null
                }
            } catch (_: Exception) {
                _rooms.value = demoRoomsFor(propertyId)
                roomsError = if (_rooms.value.isEmpty()) "Couldn't load rooms. Check your connection." else null
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * The price source is tried in order: the selected property, then the discovery list, then the
     * sample list. It returns empty when none is found, and priceFrom defaults to 5000 when
     * absent.
     */
    private fun demoRoomsFor(propertyId: String): List<BookingRoom> {
        val prop = _selectedProperty.value
            ?: _discoveryProperties.value.find { it.id == propertyId }
            ?: demoProperties().find { it.id == propertyId }
            ?: return emptyList()
        val n = nights()
        val base = prop.priceFrom ?: 5000.0
        // Builds two rooms: standard at the base nightly rate and deluxe at 1.35×. With base 8000,
        // 2 nights and 1 room, the totals are 16000 and 21600.
        return listOf(
            BookingRoom(
                id = "$propertyId-rm-std",
                propertyId = propertyId,
                name = "Standard Double Room",
                description = "Comfortable room with city or garden view.",
                maxGuests = 2,
                bedType = "Double",
                amenities = listOf("Air conditioning", "TV", "Free WiFi"),
                availableRooms = 5,
                nightlyRate = base,
                nights = n,
                totalPrice = base * n * roomCount,
                roomCount = roomCount,
            ),
            BookingRoom(
                id = "$propertyId-rm-dlx",
                propertyId = propertyId,
                name = "Deluxe Room",
                description = "Spacious room with premium amenities.",
                maxGuests = 3,
                bedType = "King",
                amenities = listOf("Air conditioning", "TV", "Free WiFi", "Mini bar"),
                availableRooms = 3,
                nightlyRate = base * 1.35,
                nights = n,
                totalPrice = base * 1.35 * n * roomCount,
                roomCount = roomCount,
            ),
        )
    }

    fun selectRoom(room: BookingRoom) { selectedRoom = room }

    /** Selects the cheapest loaded room; returns false when no rooms are loaded. */
    fun autoSelectCheapestRoom(): Boolean {
        val list = _rooms.value
        if (list.isEmpty()) return false
        // minByOrNull returns the first room with the lowest total, so ties go to the earlier room
        // in list order.
        selectedRoom = list.minByOrNull { it.totalPrice } ?: list.first()
        return true
    }

    /**
     * Returns the chosen room's total when there is one, otherwise the per-night estimate from
     * estimateTotal.
     */
    fun bookingTotal(): Double {
        selectedRoom?.let { return it.totalPrice }
        return estimateTotal()
    }

    /**
     * Fills only blank fields, so values the user typed are kept. Email is not prefilled.
     */
    fun prepareGuestDefaults() {
        if (guestName.isBlank()) guestName = auth.getUserName()
        if (guestPhone.isBlank()) guestPhone = auth.getSavedPhone()
    }

    /**
     * Runs on the caller's coroutine and does not catch exceptions from await, so network failures
     * reach the caller. It returns null when no room or property is selected, or when the reply is
     * unsuccessful or empty.
     */
    suspend fun createReservation(pin: String): String? {
        val room = selectedRoom ?: return null
        val prop = _selectedProperty.value ?: return null
        // The payload is built from the current form state at call time. The payment method is
        // fixed and the pin is passed through as given.
        val payload = mapOf(
            "userId" to userId,
            "propertyId" to prop.id,
            "roomTypeId" to room.id,
            "checkIn" to checkIn,
            "checkOut" to checkOut,
            "guests" to guests,
            "adults" to adults,
            "children" to children,
            "rooms" to roomCount,
            "guestName" to guestName,
            "guestEmail" to guestEmail,
            "guestPhone" to guestPhone,
            "specialRequests" to specialRequests,
            "paymentMethod" to "Wallet",
            "pin" to pin,
        )
        val res = api.createBookingReservation(payload).await()
        if (res.success && res.data != null) {
            _reservation.value = res.data
            // The order id is preferred, and the reservation id is used only when it is absent.
            return res.data.orderId ?: res.data.id
        }
        return null
    }

    /**
     * Resets only the per-booking choices. Guest contact details and search inputs stay for the
     * next booking.
     */
    fun clearBooking() {
        selectedRoom = null
        _reservation.value = null
        specialRequests = ""
    }

    companion object {
        /**
         * Produces and parses yyyy-MM-dd strings.
         */
        private val fmt = DateTimeFormatter.ISO_LOCAL_DATE

        /**
         * The zone is captured once when the class loads, so later device zone changes do not
         * affect the conversions.
         */
        private val zone: ZoneId = ZoneId.systemDefault()

        /**
         * The defaults make a one-night stay from tomorrow to the day after.
         */
        fun defaultCheckIn(): String = LocalDate.now().plusDays(1).format(fmt)

        fun defaultCheckOut(): String = LocalDate.now().plusDays(2).format(fmt)

        /**
         * Converts to the start of that day in the captured zone. An unparseable string gives the
         * current time instead.
         */
        fun isoToMillis(iso: String): Long = try {
            LocalDate.parse(iso).atStartOfDay(zone).toInstant().toEpochMilli()
        } catch (_: Exception) {
            System.currentTimeMillis()
        }

        /**
         * Any millis within the same local day map to the same date string, so a picker value at
         * any hour still lands on the intended day.
         */
        fun millisToIso(millis: Long): String {
            return Instant.ofEpochMilli(millis).atZone(zone).toLocalDate().format(fmt)
        }

        /**
         * Always enabled, with five destinations and two banners. Each banner ends with a
         * destination id from the list above.
         */
        fun demoConfig(): BookingConfig = BookingConfig(
            enabled = true,
            destinations = listOf(
                BookingDestination("dhaka", "Dhaka", "ঢাকা", "Bangladesh", propertyCount = 4),
                BookingDestination("coxs-bazar", "Cox's Bazar", "কক্সবাজার", "Bangladesh", propertyCount = 4),
                BookingDestination("sylhet", "Sylhet", "সিলেট", "Bangladesh", propertyCount = 3),
                BookingDestination("chittagong", "Chittagong", "চট্টগ্রাম", "Bangladesh", propertyCount = 2),
                BookingDestination("saint-martin", "Saint Martin", "সেন্ট মার্টিন", "Bangladesh", propertyCount = 2),
            ),
            banners = listOf(
                BookingBanner("b1", "Summer Stays", "Save on beach hotels", "coxs-bazar"),
                BookingBanner("b2", "City Breaks", "Best rates in Dhaka", "dhaka"),
            ),
        )

        /**
         * Builds a fresh list on every call. The ids and destinationIds here are what
         * loadProperty, demoRoomsFor and the search fallback match against, and the featured flags
         * drive bestOffers.
         */
        fun demoProperties(): List<BookingProperty> = listOf(
            BookingProperty(
                id = "htl-pan-pacific-dhaka", destinationId = "dhaka",
                name = "Pan Pacific Sonargaon", address = "107 Kazi Nazrul Islam Ave, Dhaka",
                starRating = 5, reviewScore = 9.1, reviewCount = 2840,
                propertyType = "hotel", facilities = listOf("Free WiFi", "Pool", "Breakfast"),
                priceFrom = 12500.0, featured = true,
                images = listOf("https://picsum.photos/seed/htl-pan-pacific-dhaka/800/500"),
            ),
            BookingProperty(
                id = "htl-radisson-dhaka", destinationId = "dhaka",
                name = "Radisson Blu Dhaka", address = "Airport Road, Dhaka",
                starRating = 5, reviewScore = 8.9, reviewCount = 1920,
                propertyType = "hotel", facilities = listOf("Free WiFi", "Pool"),
                priceFrom = 11800.0, featured = true,
                images = listOf("https://picsum.photos/seed/htl-radisson-dhaka/800/500"),
            ),
            BookingProperty(
                id = "htl-long-beach-cox", destinationId = "coxs-bazar",
                name = "Long Beach Hotel", address = "Marine Drive, Cox's Bazar",
                starRating = 5, reviewScore = 9.0, reviewCount = 3210,
                propertyType = "hotel", facilities = listOf("Beach access", "Pool", "Breakfast"),
                priceFrom = 8500.0, featured = true,
                images = listOf("https://picsum.photos/seed/htl-long-beach-cox/800/500"),
            ),
            BookingProperty(
                id = "htl-seagull-cox", destinationId = "coxs-bazar",
                name = "Seagull Hotels Ltd.", address = "Hotel Motel Zone, Cox's Bazar",
                starRating = 4, reviewScore = 8.5, reviewCount = 2100,
                propertyType = "hotel", facilities = listOf("Free WiFi", "Pool"),
                priceFrom = 6200.0,
                images = listOf("https://picsum.photos/seed/htl-seagull-cox/800/500"),
            ),
            BookingProperty(
                id = "htl-grand-sylhet", destinationId = "sylhet",
                name = "Grand Sylhet Hotel & Resort", address = "Airport Road, Sylhet",
                starRating = 4, reviewScore = 8.6, reviewCount = 980,
                propertyType = "resort", facilities = listOf("Free WiFi", "Pool"),
                priceFrom = 4800.0, featured = true,
                images = listOf("https://picsum.photos/seed/htl-grand-sylhet/800/500"),
            ),
            BookingProperty(
                id = "htl-peninsula-ctg", destinationId = "chittagong",
                name = "The Peninsula Chittagong", address = "OR Nizam Road, Chittagong",
                starRating = 4, reviewScore = 8.4, reviewCount = 890,
                propertyType = "hotel", facilities = listOf("Free WiFi", "Breakfast"),
                priceFrom = 5100.0, featured = true,
                images = listOf("https://picsum.photos/seed/htl-peninsula-ctg/800/500"),
            ),
            BookingProperty(
                id = "htl-saint-martin-resort", destinationId = "saint-martin",
                name = "Blue Marine Resort", address = "Saint Martin Island",
                starRating = 3, reviewScore = 8.5, reviewCount = 420,
                propertyType = "resort", facilities = listOf("Beach access", "Breakfast"),
                priceFrom = 9500.0, featured = true,
                images = listOf("https://picsum.photos/seed/htl-saint-martin-resort/800/500"),
            ),
            BookingProperty(
                id = "htl-amari-dhaka", destinationId = "dhaka",
                name = "Amari Dhaka", address = "47 South Avenue, Gulshan, Dhaka",
                starRating = 5, reviewScore = 8.7, reviewCount = 1560,
                propertyType = "hotel", facilities = listOf("Free WiFi", "Pool", "Breakfast"),
                priceFrom = 9800.0,
                images = listOf("https://picsum.photos/seed/htl-amari-dhaka/800/500"),
            ),
        )
    }
}
