/*
 * Backs the home screen by exposing state flows for the user, the service grid, banners, unread
 * counts, language, location sync and prayer times. Construction starts the socket session, FCM
 * token registration, the settings sync, the unread-count collectors, the first data load, a
 * 15-minute device report loop and a one-second prayer countdown. Each of these runs as its own
 * coroutine or callback, so they finish in no fixed order. Prayer state lives in a single
 * NamazUiState that every namaz method replaces with a copy. Most methods re-read "user_id" from
 * preferences and do nothing server-side when it is 0.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import android.content.Context
import android.location.Location
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.data.repository.ServicesRepository
import com.velvirex.userapp.db.ConversationRepository
import com.velvirex.userapp.db.NotificationRepository
import com.velvirex.userapp.models.FCMTokenRequest
import com.velvirex.userapp.models.LocationUpdateRequest
import com.velvirex.userapp.models.Service
import com.velvirex.userapp.models.SliderItem
import com.velvirex.userapp.models.User
import com.velvirex.userapp.namaz.NamazRepository
import com.velvirex.userapp.namaz.NamazScheduler
import com.velvirex.userapp.namaz.NamazUiState
import com.velvirex.userapp.security.DeviceSecurityReporter
import com.velvirex.userapp.services.IncomingChatHandler
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.LocaleUtils
import com.velvirex.userapp.utils.SocketManager
import com.google.android.gms.location.LocationServices
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import java.net.NetworkInterface
import java.util.Collections
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.stateIn

/**
 * Coroutines launched here run in viewModelScope, so the endless loops stop when the ViewModel is
 * cleared.
 */
class HomeViewModel(application: Application) : AndroidViewModel(application) {
    private val authRepository = AuthRepository(application)
    private val servicesRepository = ServicesRepository()
    private val conversationRepository = ConversationRepository(application)
    private val notificationRepository = NotificationRepository(application)
    private val prefs = application.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    /**
     * Read once at construction and used only to build the user flow; the other methods re-read
     * "user_id" on each call.
     */
    private val currentUserId = prefs.getInt("user_id", 0)
    private val fusedLocationClient = LocationServices.getFusedLocationProviderClient(application)
    private val _locationSyncState = MutableStateFlow(LocationSyncState.Idle)
    val locationSyncState: StateFlow<LocationSyncState> = _locationSyncState.asStateFlow()

    /**
     * Converts the repository's LiveData to a StateFlow that starts on the first collector and
     * stays active afterwards, emitting null until the stored user arrives.
     */
    val user: StateFlow<User?> = conversationRepository
        .getCurrentUser(currentUserId)
        .asFlow()
        .stateIn(viewModelScope, SharingStarted.Lazily, null)

    private val _services = MutableStateFlow<List<Service>>(emptyList())
    val services = _services.asStateFlow()

    private val _homeBanners = MutableStateFlow<List<SliderItem>>(emptyList())
    val homeBanners = _homeBanners.asStateFlow()
    /**
     * Starts true so the UI shows a loading state before the first banner request finishes.
     */
    private val _homeBannersLoading = MutableStateFlow(true)
    val homeBannersLoading = _homeBannersLoading.asStateFlow()

    private val _namazUi = MutableStateFlow(
        NamazUiState(
            alertsEnabled = NamazRepository.isAlertEnabled(application)
        )
    )
    val namazUi = _namazUi.asStateFlow()
    /**
     * Time of the last successful prayer load in epoch milliseconds. Because it starts at 0, the
     * first refreshNamazIfStale call always reloads unless a load is already running.
     */
    private var lastNamazLoadAt = 0L

    private val _isLoading = MutableStateFlow(true)
    val isLoading = _isLoading.asStateFlow()

    private val _unreadChatCount = MutableStateFlow(0)
    val unreadChatCount = _unreadChatCount.asStateFlow()

    private val _unreadNotificationCount = MutableStateFlow(0)
    val unreadNotificationCount = _unreadNotificationCount.asStateFlow()
    private val _currentLanguage = MutableStateFlow(LocaleUtils.getSavedLanguage(application))
    val currentLanguage = _currentLanguage.asStateFlow()

    enum class LocationSyncState { Idle, Detecting, Denied, Ready }

    /**
     * The calls below only start work; none of them waits for another, so the socket, settings and
     * profile requests may complete in any order.
     */
    init {
        setupSocket()
        updateFcmToken()
        fetchAppSettings()
        observeUnreadCounts()
        refreshData()
        startDeviceSecurityHeartbeat()
        startNamazCountdownTicker()
    }

    private fun startDeviceSecurityHeartbeat() {
        viewModelScope.launch(Dispatchers.IO) {
            // The user id is read again on every pass, so a login that happens after construction
            // is picked up on the next 15-minute cycle.
            while (true) {
                val uid = prefs.getInt("user_id", 0)
                if (uid > 0) {
                    DeviceSecurityReporter.report(getApplication(), uid)
                }
                delay(15 * 60 * 1000L)
            }
        }
    }

    private fun setupSocket() {
        val id = prefs.getInt("user_id", 0)
        // Without a logged-in user no socket session or chat handler is started.
        if (id == 0) return
        viewModelScope.launch(Dispatchers.IO) {
            SocketManager.setupSocketSession(id)
            IncomingChatHandler.start(getApplication())
        }
    }

    private fun updateFcmToken() {
        // This callback is not tied to viewModelScope; the token is stored locally first and then
        // registered with the server, which needs a user id.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token = task.result
                prefs.edit().putString("fcm_token", token).apply()
                registerFCMToken(token)
            }
        }
    }

    private fun registerFCMToken(token: String) {
        val id = prefs.getInt("user_id", 0)
        if (id == 0) return
        viewModelScope.launch {
            try {
                val deviceId = DeviceSecurityReporter.getOrCreateDeviceId(getApplication())
                // Failures are logged and never retried here; the next ViewModel creation tries
                // again.
                ApiClient.getApiService().registerFCMToken(FCMTokenRequest(id, token, deviceId)).await()
            } catch (e: Exception) {
                Log.e("HomeViewModel", "FCM registration failed", e)
            }
        }
    }

    private fun fetchAppSettings() {
        viewModelScope.launch {
            try {
                val res = ApiClient.getApiService().getAppSettings().await()
                // Preferences are written only when the response succeeds and carries data, so a
                // failed sync leaves the previously stored settings in place.
                if (res.success && res.data != null) {
                    val data = res.data
                    prefs.edit().apply {
                        putString("google_maps_key", data.googleMapsApiKey)
                        // Missing server values take defaults here: hybrid mode false, both OTP
                        // channels true and signup requirement "MOBILE".
                        putBoolean("location_hybrid_mode", data.locationHybridMode ?: false)
                        putString("location_provider", data.locationPrimaryProvider)
                        putBoolean("sms_otp_enabled", data.smsOtpEnabled ?: true)
                        putBoolean("email_otp_enabled", data.emailOtpEnabled ?: true)
                        putString("signup_requirement", data.signupRequirement ?: "MOBILE")
                        // If mfsSettings is null, Gson writes the string "null".
                        putString("mfs_settings_json", Gson().toJson(data.mfsSettings))
                    }.apply()
                }
            } catch (e: Exception) {
                Log.e("HomeViewModel", "Settings sync failed", e)
            }
        }
    }

    private fun observeUnreadCounts() {
        viewModelScope.launch {
            // The chat badge is the sum over all active conversations, so unread counts of 2, 0
            // and 3 give 5; collectLatest drops a stale emission when a newer list arrives.
            conversationRepository.getActiveConversations().asFlow().collectLatest { list ->
                _unreadChatCount.value = list.sumOf { it.unreadCount }
            }
        }
        val uid = prefs.getInt("user_id", 0)
        if (uid != 0) {
            viewModelScope.launch {
                // The notification badge is observed only for a logged-in user and stays 0
                // otherwise; a null count from the repository is also shown as 0.
                notificationRepository.getUnreadCount(uid).asFlow().collectLatest { count ->
                    _unreadNotificationCount.value = count ?: 0
                }
            }
        }
    }

    /**
     * Sends coordinates, address, device name, IP and device id to the server, then refreshes the
     * profile. The state becomes Ready only after both steps; any exception in the update call
     * sets Denied, the same state used for a missing permission.
     */
    fun syncLocation(lat: Double, lng: Double, address: String) {
        val id = prefs.getInt("user_id", 0)
        if (id == 0) return
        viewModelScope.launch {
            try {
                val deviceId = DeviceSecurityReporter.getOrCreateDeviceId(getApplication<Application>())
                val req = LocationUpdateRequest(
                    user_id = id,
                    latitude = lat,
                    longitude = lng,
                    address = address,
                    deviceName = DeviceSecurityReporter.getDeviceName(),
                    ipAddress = getDeviceIPAddress(),
                    deviceId = deviceId
                )
                ApiClient.getApiService().updateLocation(req).await()
                // fetchProfile swallows its own errors, so a failed profile refresh still ends in
                // Ready.
                fetchProfile()
                _locationSyncState.value = LocationSyncState.Ready
            } catch (e: Exception) {
                Log.e("HomeViewModel", "Location sync failed", e)
                _locationSyncState.value = LocationSyncState.Denied
            }
        }
    }

    /**
     * Drives locationSyncState from Detecting to Ready or Denied using the last known fused
     * location, not a fresh fix.
     */
    fun syncCurrentLocationFromDevice(hasPermission: Boolean) {
        if (!hasPermission) {
            _locationSyncState.value = LocationSyncState.Denied
            return
        }
        _locationSyncState.value = LocationSyncState.Detecting
        try {
            // lastLocation can deliver null when no fix is cached; that case is reported as
            // Denied.
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location ->
                    if (location == null) {
                        _locationSyncState.value = LocationSyncState.Denied
                        return@addOnSuccessListener
                    }
                    // Reverse geocoding suspends, so it runs in a coroutine started from the task
                    // callback before the sync call.
                    viewModelScope.launch {
                        val address = reverseGeocodeAddress(location.latitude, location.longitude)
                        syncLocation(location.latitude, location.longitude, address)
                    }
                }
                .addOnFailureListener { e ->
                    Log.e("HomeViewModel", "GPS read failed", e)
                    _locationSyncState.value = LocationSyncState.Denied
                }
        } catch (e: SecurityException) {
            _locationSyncState.value = LocationSyncState.Denied
        }
    }

    /**
     * Always returns a string: a blank address, an unsuccessful response or any exception all fall
     * back to "Current location".
     */
    private suspend fun reverseGeocodeAddress(lat: Double, lng: Double): String {
        return try {
            val res = ApiClient.getApiService().reverseGeocode(lat, lng).await()
            val address = if (res.success) res.data?.address else null
            address?.takeIf { it.isNotBlank() } ?: "Current location"
        } catch (e: Exception) {
            Log.w("HomeViewModel", "Reverse geocode failed, using fallback", e)
            "Current location"
        }
    }

    /**
     * Returns the first non-loopback address whose text has no colon, in interface enumeration
     * order, treating colon-free text as IPv4. If no such address exists or enumeration throws,
     * the result is "Unknown".
     */
    private fun getDeviceIPAddress(): String {
        try {
            Collections.list(NetworkInterface.getNetworkInterfaces()).forEach { intf ->
                Collections.list(intf.inetAddresses).forEach { addr ->
                    if (!addr.isLoopbackAddress) {
                        val sAddr = addr.hostAddress
                        // A null host address counts as IPv4 here and is then returned as
                        // "Unknown".
                        val isIPv4 = sAddr == null || sAddr.indexOf(':') < 0
                        if (isIPv4) return sAddr ?: "Unknown"
                    }
                }
            }
        } catch (e: Exception) {
            // Ignore
        }
        return "Unknown"
    }

    /**
     * Runs the four loads one after another in a single coroutine, so isLoading stays true until
     * the profile, services, banners and prayer load have all been awaited. loadNamazTimes only
     * launches its own coroutine, so prayer times may still be loading after isLoading turns
     * false.
     */
    fun refreshData() {
        viewModelScope.launch {
            _isLoading.value = true
            fetchProfile()
            fetchServices()
            fetchHomeBanners()
            loadNamazTimes()
            _isLoading.value = false
        }
    }

    private suspend fun fetchHomeBanners() {
        _homeBannersLoading.value = true
        try {
            val res = ApiClient.getApiService().getHomeBanners().await()
            _homeBanners.value = if (res.success && res.data != null) {
                // Each banner URL is expanded with the home_banners upload path, and banners whose
                // resolved URL is blank are dropped. The item is modified in place rather than
                // copied.
                res.data.mapNotNull { item ->
                    val url = ChatUtils.getFullMediaUrl(item.imageUrl, "uploads/home_banners/")
                    if (url.isBlank()) null else item.apply { imageUrl = url }
                }
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Home banners failed", e)
            _homeBanners.value = emptyList()
        } finally {
            // The finally block clears the loading flag on success, on an empty result and on an
            // exception alike.
            _homeBannersLoading.value = false
        }
    }

    private fun startNamazCountdownTicker() {
        viewModelScope.launch {
            while (true) {
                // Each tick recomputes the live prayer fields from the stored timings and replaces
                // only those six fields, leaving the location, date, alerts and errors untouched.
                // Ticks are skipped while no timings are loaded.
                delay(1000L)
                val current = _namazUi.value
                if (current.timings.isEmpty()) continue
                val live = NamazRepository.computeLiveFields(current.timings)
                _namazUi.value = current.copy(
                    currentPrayerName = live.currentPrayerName,
                    currentWindowLabel = live.currentWindowLabel,
                    nextPrayerName = live.nextPrayerName,
                    nextPrayerTime = live.nextPrayerTime,
                    countdownLabel = live.countdownLabel,
                    arcProgress = live.arcProgress
                )
            }
        }
    }

    /**
     * Saves the master switch, refreshes the per-prayer map from storage, and then either
     * schedules the next alert from the current timings or cancels all alerts.
     */
    fun setPrayerRemindersEnabled(enabled: Boolean) {
        val app = getApplication<Application>()
        NamazRepository.setAlertEnabled(app, enabled)
        _namazUi.value = _namazUi.value.copy(
            alertsEnabled = enabled,
            perPrayerAlerts = NamazRepository.getPerPrayerAlerts(app)
        )
        if (enabled) NamazScheduler.scheduleNext(app, _namazUi.value.timings)
        else NamazScheduler.cancel(app)
    }

    fun setPrayerReminder(name: String, enabled: Boolean) {
        val app = getApplication<Application>()
        NamazRepository.setPrayerAlertEnabled(app, name, enabled)
        // The master flag is read back from the repository after the per-prayer change instead of
        // being assumed, and that stored value decides whether alerts are scheduled or cancelled.
        _namazUi.value = _namazUi.value.copy(
            alertsEnabled = NamazRepository.isAlertEnabled(app),
            perPrayerAlerts = NamazRepository.getPerPrayerAlerts(app)
        )
        if (NamazRepository.isAlertEnabled(app)) NamazScheduler.scheduleNext(app, _namazUi.value.timings)
        else NamazScheduler.cancel(app)
    }

    /**
     * Stores the chosen city as the saved location before loading, then forces a timing refresh
     * for its coordinates.
     */
    fun selectNamazCity(city: NamazRepository.NamazCity) {
        viewModelScope.launch {
            val app = getApplication<Application>()
            _namazUi.value = _namazUi.value.copy(isLoading = true, loadError = null)
            NamazRepository.saveLocation(app, city.lat, city.lng, city.name)
            applyNamazLocation(app, city.lat, city.lng, city.name, forceRefresh = true)
        }
    }

    fun refreshNamazIfStale(maxAgeMs: Long) {
        // Skips the call while a load is in progress. For example, with maxAgeMs 600000 and a last
        // successful load 700000 ms ago, a reload starts. Because only successful loads update the
        // timestamp, every call after a failure reloads again.
        if (_namazUi.value.isLoading) return
        if (System.currentTimeMillis() - lastNamazLoadAt > maxAgeMs) loadNamazTimes()
    }

    fun refreshPrayerCitySuggestions() {
        _namazUi.value = _namazUi.value.copy(citySuggestions = NamazRepository.BD_CITIES.map { it.name })
    }

    fun namazDisplayCity(state: NamazUiState): String = state.locationLabel

    /**
     * An exact case-insensitive name match wins; otherwise the first city in BD_CITIES order whose
     * name starts with the trimmed query is used. An empty query never matches by prefix, so it
     * ends in "City not found" unless a city has an empty name.
     */
    fun refreshPrayerTimes(city: String) {
        val query = city.trim()
        val match = NamazRepository.BD_CITIES.firstOrNull { it.name.equals(query, ignoreCase = true) }
            ?: NamazRepository.BD_CITIES.firstOrNull { query.isNotEmpty() && it.name.startsWith(query, ignoreCase = true) }
        if (match != null) {
            selectNamazCity(match)
        } else {
            _namazUi.value = _namazUi.value.copy(loadError = "City not found")
        }
    }

    fun refreshPrayerTimesFromGps() {
        loadNamazTimes(preferGps = true)
    }

    /**
     * Without permission this falls back to the saved location and does not force a refresh.
     */
    fun loadNamazTimesFromGps(hasPermission: Boolean) {
        if (!hasPermission) {
            loadNamazTimes(preferGps = false)
            return
        }
        loadNamazTimes(preferGps = true)
    }

    /**
     * Resolves a location in this order: the saved location by default, replaced by the last GPS
     * fix when preferGps is set and permission is granted. A passed true skips the runtime
     * permission check, while false or null both fall through to it.
     */
    fun loadNamazTimes(hasLocationPermission: Boolean? = null, preferGps: Boolean = false) {
        viewModelScope.launch {
            val app = getApplication<Application>()
            _namazUi.value = _namazUi.value.copy(
                isLoading = true,
                loadError = null,
                headerDate = NamazRepository.headerDateLabel(NamazRepository.getHijriLabel(app)),
                alertsEnabled = NamazRepository.isAlertEnabled(app),
                perPrayerAlerts = NamazRepository.getPerPrayerAlerts(app)
            )

            val saved = NamazRepository.getSavedLocation(app)
            var lat = saved.first
            var lng = saved.second
            var label = saved.third

            val hasPerm = hasLocationPermission == true || try {
                ContextCompat.checkSelfPermission(app, android.Manifest.permission.ACCESS_FINE_LOCATION) == 0
            } catch (_: Exception) {
                false
            }

            if (preferGps && hasPerm) {
                try {
                    // Suspends until the last-location task finishes; both a null fix and a task
                    // failure resume with null, which keeps the saved coordinates.
                    val loc = suspendCancellableCoroutine<Location?> { cont ->
                        fusedLocationClient.lastLocation
                            .addOnSuccessListener { cont.resume(it) }
                            .addOnFailureListener { cont.resume(null) }
                    }
                    if (loc != null) {
                        lat = loc.latitude
                        lng = loc.longitude
                        // Picks the city with the smallest squared degree distance, but keeps its
                        // name only if the fix is within 0.35 degrees in both latitude and
                        // longitude. A city at 23.0, 90.0 and a fix at 23.2, 90.5 fail the
                        // longitude test, so the label becomes "Current location".
                        val nearest = NamazRepository.BD_CITIES.minByOrNull {
                            (it.lat - lat) * (it.lat - lat) + (it.lng - lng) * (it.lng - lng)
                        }
                        label = nearest?.takeIf {
                            kotlin.math.abs(it.lat - lat) < 0.35 && kotlin.math.abs(it.lng - lng) < 0.35
                        }?.name ?: "Current location"
                        // A GPS fix is saved as the new location, so later non-GPS loads reuse it.
                        NamazRepository.saveLocation(app, lat, lng, label)
                    }
                } catch (e: Exception) {
                    Log.w("HomeViewModel", "Namaz GPS failed", e)
                    // Restores all three saved values, so a failure partway through never leaves
                    // GPS coordinates paired with the old label.
                    lat = saved.first
                    lng = saved.second
                    label = saved.third
                }
            }

            // Cached timings may be reused for saved locations, but a GPS request always asks for
            // a refresh.
            applyNamazLocation(app, lat, lng, label, forceRefresh = preferGps)
        }
    }

    private suspend fun applyNamazLocation(
        app: Application,
        lat: Double,
        lng: Double,
        label: String,
        forceRefresh: Boolean
    ) {
        try {
            // Loads timings and computes the live fields immediately, so the card is complete
            // before the first countdown tick.
            val result = NamazRepository.loadTimings(app, lat, lng, forceRefresh = forceRefresh)
            val live = NamazRepository.computeLiveFields(result.timings)
            _namazUi.value = _namazUi.value.copy(
                isLoading = false,
                locationLabel = label,
                hijriLabel = result.hijriLabel,
                headerDate = NamazRepository.headerDateLabel(result.hijriLabel),
                timings = result.timings,
                currentPrayerName = live.currentPrayerName,
                currentWindowLabel = live.currentWindowLabel,
                nextPrayerName = live.nextPrayerName,
                nextPrayerTime = live.nextPrayerTime,
                countdownLabel = live.countdownLabel,
                arcProgress = live.arcProgress,
                alertsEnabled = NamazRepository.isAlertEnabled(app),
                perPrayerAlerts = NamazRepository.getPerPrayerAlerts(app),
                loadError = null
            )
            lastNamazLoadAt = System.currentTimeMillis()
            // After every successful load, the next alert is rescheduled from the new timings
            // whenever alerts are on.
            if (NamazRepository.isAlertEnabled(app)) {
                NamazScheduler.scheduleNext(app, result.timings)
            }
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Namaz load failed", e)
            // On failure the previous timings stay in place, so the countdown keeps running on old
            // data while the error and the new label are shown.
            _namazUi.value = _namazUi.value.copy(
                isLoading = false,
                locationLabel = label,
                loadError = "Could not load prayer times"
            )
        }
    }

    private suspend fun fetchProfile() {
        val id = prefs.getInt("user_id", 0)
        if (id == 0) return
        try {
            // The current time is sent as the second argument, so every call carries a different
            // value.
            val res = ApiClient.getApiService().getUserProfile(id, System.currentTimeMillis()).await()
            if (res.success && res.data != null) {
                // The profile is stored both for the conversation-backed user flow and the auth
                // session; any failure is ignored and the stored user is kept.
                conversationRepository.saveCurrentUser(res.data)
                authRepository.saveUserSession(res.data)
            }
        } catch (_: Exception) {}
    }

    private suspend fun fetchServices() {
        try {
            val res = servicesRepository.getServices()
            // Any unsuccessful, empty or failing request still fills the grid from the fallback,
            // so the services list is never left empty after a load.
            _services.value = if (res.success && res.data != null) {
                ServiceCatalog.buildHomeGrid(res.data)
            } else {
                ServiceCatalog.fallbackGrid()
            }
        } catch (_: Exception) {
            _services.value = ServiceCatalog.fallbackGrid()
        }
    }

    fun logout() { authRepository.logout() }
    fun changeLanguage(lang: String) {
        // The language is persisted before the flow is updated, so observers that react by
        // reloading resources read the new value.
        LocaleUtils.persistLanguage(getApplication(), lang)
        _currentLanguage.value = lang
    }
}
