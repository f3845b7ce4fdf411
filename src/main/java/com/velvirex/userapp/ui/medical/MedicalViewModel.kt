/*
 * Holds the state behind the medical consultation screens: config, categories, live and category
 * doctor lists, appointment history, the chosen doctor with its time slots, and the booking and
 * prescription form fields. Data is fetched through the API client and exposed as read-only flows
 * or Compose state. Construction runs loadAll, which fetches config and then starts the
 * live-doctor and history loads. Booking follows an order: a doctor is selected, a date loads its
 * slots, a slot is picked, and createAppointment posts a body built from those fields. Exceptions
 * are caught, so callers see unchanged state or a null or false result.
 */
package com.velvirex.userapp.ui.medical

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.MedicalAppointment
import com.velvirex.userapp.models.MedicalCategory
import com.velvirex.userapp.models.MedicalConfig
import com.velvirex.userapp.models.MedicalDoctor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MedicalViewModel(application: Application) : AndroidViewModel(application) {
    private val api = ApiClient.getApiService()
    private val auth = AuthRepository(application)

    private val _config = MutableStateFlow<MedicalConfig?>(null)
    val config: StateFlow<MedicalConfig?> = _config.asStateFlow()

    private val _categories = MutableStateFlow<List<MedicalCategory>>(emptyList())
    val categories: StateFlow<List<MedicalCategory>> = _categories.asStateFlow()

    private val _liveDoctors = MutableStateFlow<List<MedicalDoctor>>(emptyList())
    val liveDoctors: StateFlow<List<MedicalDoctor>> = _liveDoctors.asStateFlow()

    private val _history = MutableStateFlow<List<MedicalAppointment>>(emptyList())
    val history: StateFlow<List<MedicalAppointment>> = _history.asStateFlow()

    private val _doctors = MutableStateFlow<List<MedicalDoctor>>(emptyList())
    val doctors: StateFlow<List<MedicalDoctor>> = _doctors.asStateFlow()

    private val _selectedDoctor = MutableStateFlow<MedicalDoctor?>(null)
    val selectedDoctor: StateFlow<MedicalDoctor?> = _selectedDoctor.asStateFlow()

    private val _slots = MutableStateFlow<List<String>>(emptyList())
    val slots: StateFlow<List<String>> = _slots.asStateFlow()

    /**
     * These are Compose state rather than flows, so screens can write them directly. searchQuery
     * feeds both doctor queries, and the rest are read when an appointment or prescription body is
     * built.
     */
    var searchQuery by mutableStateOf("")
    var selectedDate by mutableStateOf("")
    var selectedSlot by mutableStateOf("")
    /**
     * Holds "scheduled" or "live"; bookingAmount and bookConsultation only compare against "live",
     * so any other value is treated as scheduled.
     */
    var consultType by mutableStateOf("scheduled")
    var prescriptionUrl by mutableStateOf("")
    var deliveryAddress by mutableStateOf("")

    /**
     * Shared by loadAll and loadDoctors, each of which sets it true on start and false in its
     * finally block.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /** e-prescription status fetched after a prescription order is created */
    var lastErxStatus by mutableStateOf<String?>(null)
        private set

    init {
        loadAll()
    }

    /**
     * Read from AuthRepository on every access; loadHistory treats 0 as no signed-in user.
     */
    val userId: Int get() = auth.getCurrentUserId()

    /**
     * A missing config or a null enabled flag counts as enabled; only an explicit false turns the
     * service off.
     */
    val serviceEnabled: Boolean get() = _config.value?.enabled != false
    val maintenanceMessage: String
        get() = _config.value?.settings?.maintenanceMessage ?: ""

    /**
     * Falls back to "cat-pharmacy" until config loads or when config has no id.
     */
    fun getPharmacyCategoryId(): String = _config.value?.pharmacyCategoryId ?: "cat-pharmacy"

    fun loadAll() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val res = api.getMedicalConfig().await()
                if (res.success) {
                    _config.value = res.data
                    _categories.value = res.data?.categories ?: emptyList()
                }
                // Both calls launch their own coroutines, so isLoading is cleared without waiting
                // for them. They also run when config answers with success false, but not when the
                // config call throws.
                loadLiveDoctors()
                loadHistory()
            } catch (_: Exception) {
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun loadLiveDoctors() {
        viewModelScope.launch {
            try {
                // A blank search is sent as null, so no query filter is passed.
                val res = api.getMedicalDoctors(
                    live = true,
                    query = searchQuery.ifBlank { null },
                ).await()
                // A response with success false keeps the previous list.
                if (res.success) _liveDoctors.value = res.data ?: emptyList()
            } catch (_: Exception) {
            }
        }
    }

    fun loadDoctors(category: String? = null) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val res = api.getMedicalDoctors(
                    category = category,
                    query = searchQuery.ifBlank { null },
                ).await()
                if (res.success) _doctors.value = res.data ?: emptyList()
            } catch (_: Exception) {
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun loadHistory() {
        // Skips the request entirely when there is no user id.
        if (userId == 0) return
        viewModelScope.launch {
            try {
                val res = api.getMedicalHistory(userId = userId).await()
                if (res.success) _history.value = res.data ?: emptyList()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Date, slot and slot list belonged to the previous doctor, so they are reset.
     */
    fun selectDoctor(doctor: MedicalDoctor) {
        _selectedDoctor.value = doctor
        selectedDate = ""
        selectedSlot = ""
        _slots.value = emptyList()
    }

    fun loadDoctor(doctorId: String) {
        viewModelScope.launch {
            try {
                val res = api.getMedicalDoctor(doctorId).await()
                if (res.success && res.data != null) selectDoctor(res.data!!)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * selectedDate is set at once, before slots arrive. A success false response keeps the old
     * slots, while an exception clears them.
     */
    fun loadSlots(doctorId: String, date: String) {
        selectedDate = date
        viewModelScope.launch {
            try {
                val res = api.getMedicalSlots(doctorId, date).await()
                if (res.success) _slots.value = res.data?.slots ?: emptyList()
            } catch (_: Exception) {
                _slots.value = emptyList()
            }
        }
    }

    /**
     * The doctor's own fee wins in both modes. Example: a live consult with a doctor who has no
     * fee and settings without liveConsultFee costs 299.0.
     */
    fun bookingAmount(): Double {
        val doc = _selectedDoctor.value
        val settings = _config.value?.settings
        return if (consultType == "live") {
            doc?.consultationFee ?: settings?.liveConsultFee ?: 299.0
        } else {
            doc?.consultationFee ?: settings?.scheduledConsultFee ?: 199.0
        }
    }

    /**
     * Returns null without touching consultType when no doctor is selected.
     */
    suspend fun createLiveAppointment(userName: String?, userPhone: String?): MedicalAppointment? {
        _selectedDoctor.value ?: return null
        consultType = "live"
        return createAppointment(userName, userPhone)
    }

    suspend fun createAppointment(
        userName: String?,
        userPhone: String?,
        pin: String? = null,
    ): MedicalAppointment? {
        val doc = _selectedDoctor.value ?: return null
        // Blank date and slot go as null, which fits live consults that skip slot choice; a null
        // name becomes "Patient".
        val body = mutableMapOf<String, Any?>(
            "userId" to userId,
            "doctorId" to doc.id,
            "date" to selectedDate.ifBlank { null },
            "slot" to selectedSlot.ifBlank { null },
            "consultType" to consultType,
            "amount" to bookingAmount(),
            "userName" to (userName ?: "Patient"),
            "userPhone" to (userPhone ?: ""),
            "paymentMethod" to "Wallet",
        )
        // The pin is added only when it has exactly 5 characters; "1234" is dropped and the
        // request goes without a pin.
        if (pin != null && pin.length == 5) body["pin"] = pin
        return try {
            val res = api.createMedicalAppointment(body).await()
            if (res.success) {
                // Refreshes history so the new appointment shows up.
                loadHistory()
                res.data
            } else null
        } catch (_: Exception) {
            null
        }
    }

    suspend fun createPrescriptionOrder(userName: String?, userPhone: String?, pin: String? = null): Boolean {
        // Without a prescription URL nothing is sent. The fee comes from config, or 49.0 when
        // config lacks it.
        if (prescriptionUrl.isBlank()) return false
        val body = mutableMapOf<String, Any?>(
            "userId" to userId,
            "userName" to (userName ?: "Patient"),
            "userPhone" to (userPhone ?: ""),
            "prescriptionUrl" to prescriptionUrl,
            "deliveryAddress" to (deliveryAddress.ifBlank { "Patient address" }),
            "amount" to (_config.value?.settings?.prescriptionDeliveryFee ?: 49.0),
            "paymentMethod" to "Wallet",
        )
        if (pin != null && pin.length == 5) body["pin"] = pin
        return try {
            val res = api.createPrescriptionOrder(body).await()
            if (!res.success) return false
            // The response data is read as an untyped map, taking the order id from "id" first,
            // then "orderId".
            val data = res.data as? Map<*, *>
            val id = (data?.get("id") ?: data?.get("orderId"))?.toString()
            if (!id.isNullOrBlank()) {
                // The status fetch is awaited inside this call, so the result is returned only
                // after it. lastErxStatus stays unchanged when no id came back.
                lastErxStatus = fetchErxStatus(id)
            }
            true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * On success it returns the "status" or "honesty" value, or "erx_ok" when neither is present.
     * Otherwise it returns the server message or the exception message, so lastErxStatus can hold
     * error text.
     */
    private suspend fun fetchErxStatus(orderId: String): String? {
        return try {
            val m = api.getMedicalErxStatus(orderId).await()
            if (m.success) {
                val d = m.data as? Map<*, *>
                (d?.get("status") ?: d?.get("honesty"))?.toString() ?: "erx_ok"
            } else {
                m.message
            }
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * loadDoctor runs asynchronously; consultType is set now, and selectDoctor later clears date
     * and slot when the doctor arrives.
     */
    fun prepareBookAgain(appt: MedicalAppointment) {
        appt.doctorId?.let { loadDoctor(it) }
        consultType = "scheduled"
    }

    /**
     * Every query change sends a new request, but only the live list refreshes; loadDoctors picks
     * up the query on its next call.
     */
    fun onSearchQueryChanged(query: String) {
        searchQuery = query
        loadLiveDoctors()
    }

    /**
     * Falls back to matching the doctor name across both lists, live doctors first, and returns an
     * empty string when nothing matches.
     */
    fun resolveDoctorIdForHistory(appt: MedicalAppointment): String =
        appt.doctorId?.takeIf { it.isNotBlank() }
            ?: (_liveDoctors.value + _doctors.value).firstOrNull { it.name == appt.doctorName }?.id.orEmpty()

    fun selectDate(doctorId: String, date: String) {
        consultType = "scheduled"
        // The old slot may not exist on the new date, so it is cleared before slots reload.
        selectedSlot = ""
        loadSlots(doctorId, date)
    }

    fun selectSlot(slot: String) {
        consultType = "scheduled"
        selectedSlot = slot
    }

    /** Booking needs a loaded doctor and a chosen slot unless the consult is live. */
    fun bookConsultation(onSuccess: () -> Unit, onError: (String) -> Unit) {
        // Only checks state and reports through the callbacks; no request is made here.
        when {
            _selectedDoctor.value == null -> onError("Doctor not loaded")
            consultType != "live" && selectedSlot.isBlank() -> onError("Please choose a slot")
            else -> onSuccess()
        }
    }
}
