/*
 * Drives a loan application screen: it loads one loan offer, tracks the user's latest application
 * for that offer, and submits a new application after wallet PIN checks. loadOffer picks the offer
 * from the API list or from built-in defaults, then calls refreshApplications, which fills
 * latestForOffer. submitWithPin checks the user, PIN format, offer, pending status and amount and
 * duration limits against the current offer, then verifies the PIN, posts the application and
 * reports Loading, Success or Error through state. A draft stored with beginApplyAfterPin lets
 * submitPendingWithPin replay the captured values once a PIN is entered.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.LoanOffer
import com.velvirex.userapp.models.VirtualCard
import com.velvirex.userapp.utils.WalletManager
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LoanViewModel(application: Application) : AndroidViewModel(application) {

    private val auth = AuthRepository(application)
    private val walletManager = WalletManager.getInstance(application)
    private val gson = Gson()
    /**
     * Draft held between beginApplyAfterPin and submitPendingWithPin; submitPendingWithPin and
     * cancelPendingApply both clear it.
     */
    private var pendingApply: PendingLoanApply? = null

    private val _state = MutableStateFlow<LoanApplyState>(LoanApplyState.Idle)
    val state: StateFlow<LoanApplyState> = _state

    private val _offer = MutableStateFlow<LoanOffer?>(null)
    val offer: StateFlow<LoanOffer?> = _offer

    /**
     * Most recently updated application for the current offer, or null when signed out, when a
     * request fails or when nothing matches; hasPendingForCurrentOffer reads it.
     */
    private val _latestForOffer = MutableStateFlow<LoanApplicationStatus?>(null)
    val latestForOffer: StateFlow<LoanApplicationStatus?> = _latestForOffer

    fun reset() {
        _state.value = LoanApplyState.Idle
    }

    /** Called after wallet PIN is entered — uses values captured before PIN screen opened. */
    fun submitPendingWithPin(pin: String) {
        // With no stored draft this does nothing; the draft is cleared before submitting, so a
        // second PIN entry cannot resend the same values.
        val p = pendingApply ?: return
        pendingApply = null
        submitWithPin(
            pin = pin,
            amount = p.amount,
            months = p.months,
            purpose = p.purpose,
            interestRate = p.interestRate,
            emi = p.emi,
            processingFee = p.processingFee,
            totalRepayable = p.totalRepayable
        )
    }

    fun loadOffer(offerId: String?) {
        viewModelScope.launch {
            // An id matching no default falls back to the first default, so "quick_cash" keeps
            // Quick Cash while "xyz" or null becomes "personal".
            val id = offerId?.trim().orEmpty()
            val fallback = defaultOffers().firstOrNull { it.id == id }
                ?: defaultOffers().first()

            // A blank id skips the network call entirely.
            if (id.isBlank()) {
                _offer.value = fallback
                refreshApplications(fallback.id)
                return@launch
            }

            try {
                val response = ApiClient.apiService.getLoanOffers().await()
                // A server offer with the same id wins; null data, no match or any exception
                // leaves the fallback in place.
                val found = response.data?.firstOrNull { it.id == id } ?: fallback
                _offer.value = found
                refreshApplications(found.id)
            } catch (_: Exception) {
                _offer.value = fallback
                refreshApplications(fallback.id)
            }
        }
    }

    /**
     * The default argument is read at call time, so a bare call uses whichever offer is current
     * then.
     */
    fun refreshApplications(offerId: String? = _offer.value?.id) {
        viewModelScope.launch {
            val oid = offerId?.trim().orEmpty()
            val userId = auth.getCurrentUserId()
            // A non-positive user id is treated as signed out.
            if (userId <= 0 || oid.isBlank()) {
                _latestForOffer.value = null
                return@launch
            }
            try {
                val response = ApiClient.apiService.getLoanApplications(userId).await()
                if (!response.success) {
                    _latestForOffer.value = null
                    return@launch
                }
                // Rows lacking an offer id or a status are dropped by mapApp.
                val list = (response.data ?: emptyList()).mapNotNull { row ->
                    mapApp(row)
                }
                // Offer ids match ignoring case; updatedAt is compared as a string, so the newest
                // wins only when timestamps share a lexically sortable format.
                _latestForOffer.value = list
                    .filter { it.offerId.equals(oid, ignoreCase = true) }
                    .sortedByDescending { it.updatedAt }
                    .firstOrNull()
            } catch (_: Exception) {
                _latestForOffer.value = null
            }
        }
    }

    /**
     * Reflects only the last refresh; a null value gives false.
     */
    fun hasPendingForCurrentOffer(): Boolean {
        return _latestForOffer.value?.status?.equals("pending", ignoreCase = true) == true
    }

    fun submitWithPin(
        pin: String,
        amount: Float,
        months: Int,
        purpose: String,
        interestRate: Double,
        emi: Double,
        processingFee: Double,
        totalRepayable: Double
    ) {
        // These checks run synchronously and set Error without passing through Loading.
        val userId = auth.getCurrentUserId()
        if (userId <= 0) {
            _state.value = LoanApplyState.Error("Not signed in")
            return
        }
        val cleanPin = pin.trim()
        // Surrounding spaces are trimmed first, so " 12345 " passes while "1234" or "1234a" fails.
        if (cleanPin.length != 5 || !cleanPin.all { it.isDigit() }) {
            _state.value = LoanApplyState.Error("Wallet PIN must be 5 digits")
            return
        }

        val offer = _offer.value
        if (offer == null || offer.id.isBlank()) {
            _state.value = LoanApplyState.Error("Select a loan product")
            return
        }

        if (hasPendingForCurrentOffer()) {
            _state.value = LoanApplyState.Error(
                "You already have a pending application for this offer. Wait for admin review."
            )
            return
        }

        val minA = offer.minAmount
        val maxA = offer.maxAmount
        // Bounds are inclusive and compared as Double; for "personal" 1000 and 10000 pass but
        // 999.5 fails, and the message truncates limits with toInt.
        if (amount.toDouble() < minA || amount.toDouble() > maxA) {
            _state.value = LoanApplyState.Error("Amount must be between ৳${minA.toInt()} and ৳${maxA.toInt()}")
            return
        }
        // For "quick_cash" only 1 to 3 months pass.
        if (months < 1 || months > offer.maxMonths) {
            _state.value = LoanApplyState.Error("Duration must be 1–${offer.maxMonths} months")
            return
        }

        viewModelScope.launch {
            _state.value = LoanApplyState.Loading
            try {
                // The PIN is verified on the server before the application is sent; a failed check
                // uses the server message or "Incorrect PIN".
                val pinResponse = auth.verifyPin(userId, cleanPin)
                if (!pinResponse.success) {
                    _state.value = LoanApplyState.Error(pinResponse.message ?: "Incorrect PIN")
                    return@launch
                }

                // Storing the PIN locally is best effort; any exception is swallowed so the
                // application still goes out.
                try {
                    auth.saveStoredPin(cleanPin)
                } catch (_: Exception) {
                }

                // Null when no card is cached or it cannot be read.
                val cardLast4 = resolveCardLast4()
                val body = mapOf(
                    "user_id" to userId,
                    "offer_id" to offer.id,
                    "amount" to amount.toDouble(),
                    "months" to months,
                    "purpose" to purpose,
                    "interest_rate" to interestRate,
                    "emi" to emi,
                    "processing_fee" to processingFee,
                    "total_repayable" to totalRepayable,
                    "card_last4" to cardLast4,
                    "pin" to cleanPin
                )

                val response = ApiClient.apiService.applyLoan(body).await()
                if (response.success) {
                    val data = response.data
                    // A missing or blank status defaults to "pending", and a non-numeric amount
                    // falls back to the requested one.
                    val status = data?.get("status")?.toString()?.takeIf { it.isNotBlank() } ?: "pending"
                    val applicationId = data?.get("id")?.toString().orEmpty()
                    val appliedAmount = (data?.get("amount") as? Number)?.toDouble() ?: amount.toDouble()
                    val offerTitle = data?.get("offer_title")?.toString() ?: offer.title
                    val msg = response.message
                        ?: "Your loan request was sent to admin. You will be notified after review."
                    _state.value = LoanApplyState.Success(
                        message = msg,
                        status = status,
                        applicationId = applicationId,
                        amount = appliedAmount,
                        offerTitle = offerTitle,
                        months = months
                    )
                    // Success is published first; the refresh then updates latestForOffer so a
                    // repeat application is refused while it stays pending.
                    refreshApplications(offer.id)
                } else {
                    _state.value = LoanApplyState.Error(response.message ?: "Application failed")
                }
            } catch (error: Exception) {
                // Any exception from the PIN check, request or parsing becomes a readable message.
                val friendly = ApiClient.friendlyConnectError(error)
                _state.value = LoanApplyState.Error(friendly)
            }
        }
    }

    /**
     * Accepts snake_case or camelCase keys and returns null without an offer id or with a blank
     * status. Amount takes a number or a numeric string, so "2500" gives 2500.0 and "abc" gives
     * 0.0; status is lowercased, and updatedAt falls back to created_at.
     */
    private fun mapApp(raw: Map<String, Any?>): LoanApplicationStatus? {
        val offerId = raw["offer_id"]?.toString() ?: raw["offerId"]?.toString() ?: return null
        val status = raw["status"]?.toString().orEmpty()
        if (status.isBlank()) return null
        val amount = when (val a = raw["amount"]) {
            is Number -> a.toDouble()
            else -> a?.toString()?.toDoubleOrNull() ?: 0.0
        }
        return LoanApplicationStatus(
            id = raw["id"]?.toString().orEmpty(),
            offerId = offerId,
            status = status.lowercase(),
            amount = amount,
            offerTitle = raw["offer_title"]?.toString() ?: raw["offerTitle"]?.toString().orEmpty(),
            note = raw["admin_note"]?.toString() ?: raw["note"]?.toString().orEmpty(),
            updatedAt = raw["updated_at"]?.toString() ?: raw["created_at"]?.toString().orEmpty()
        )
    }

    /**
     * Reads the cached card JSON for the current user, keeps only digits and returns the last four
     * when at least four exist, so "4111 2222 3333 4444" gives "4444"; any exception returns null.
     */
    private fun resolveCardLast4(): String? {
        return try {
            val cachedJson = walletManager.getCachedVirtualCardJson(auth.getCurrentUserId()) ?: return null
            val card = gson.fromJson(cachedJson, VirtualCard::class.java)
            card.cardNumber?.filter { it.isDigit() }?.takeIf { it.length >= 4 }?.takeLast(4)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Stores the draft without validating it; checks run only when submitPendingWithPin passes it
     * to submitWithPin.
     */
    fun beginApplyAfterPin(draft: PendingLoanApply) {
        pendingApply = draft
    }

    fun cancelPendingApply() {
        pendingApply = null
    }

    fun hasPendingApply(): Boolean = pendingApply != null

    companion object {
        /**
         * Builds a new list of three offers on every call; loadOffer uses it when no id is given
         * or the API lacks the requested offer.
         */
        fun defaultOffers(): List<LoanOffer> = listOf(
            LoanOffer(
                id = "personal",
                title = "Personal Loan",
                emi = "৳ 350/mo",
                interest = "4.5%",
                interestRate = 4.5,
                dueDate = "Flexible",
                badgeText = "Apply Now",
                maxAmount = 10000.0,
                minAmount = 1000.0,
                defaultAmount = 5000.0,
                defaultMonths = 12,
                maxMonths = 24,
                purposeDefault = "Personal Use"
            ),
            LoanOffer(
                id = "quick_cash",
                title = "Quick Cash",
                emi = "৳ 500/mo",
                interest = "0%",
                interestRate = 0.0,
                dueDate = "7 Days",
                badgeText = "Apply Now",
                maxAmount = 5000.0,
                minAmount = 500.0,
                defaultAmount = 2000.0,
                defaultMonths = 1,
                maxMonths = 3,
                purposeDefault = "Personal Use"
            ),
            LoanOffer(
                id = "business",
                title = "Business Loan",
                emi = "৳ 2,500/mo",
                interest = "5%",
                interestRate = 5.0,
                dueDate = "30 Days",
                badgeText = "Apply Now",
                maxAmount = 50000.0,
                minAmount = 5000.0,
                defaultAmount = 15000.0,
                defaultMonths = 12,
                maxMonths = 24,
                purposeDefault = "Business"
            )
        )
    }
}
