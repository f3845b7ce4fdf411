/*
 * Checks recharge and bill-payment input, builds a RechargeRequest and reports progress through
 * one RechargeState flow that the UI observes. executeRecharge and payUtilityBill both check the
 * logged-in user and the wallet's service limit before handing the request to send. send calls the
 * repository in viewModelScope and moves the state to Loading, then to Success or Error, writing
 * any returned balance to WalletManager. resetState sets the state back to Idle so a shown result
 * can be cleared before the next attempt.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.data.repository.RechargeRepository
import com.velvirex.userapp.models.RechargeRequest
import com.velvirex.userapp.utils.LimitServiceKind
import com.velvirex.userapp.utils.WalletManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RechargeViewModel(application: Application) : AndroidViewModel(application) {

    private val authRepository = AuthRepository(application)
    private val rechargeRepository = RechargeRepository()

    /**
     * Only this class's methods can change the state, because the mutable flow is private and the
     * public property exposes it read-only.
     */
    private val _rechargeState = MutableStateFlow<RechargeState>(RechargeState.Idle)
    val rechargeState: StateFlow<RechargeState> = _rechargeState

    /**
     * Checks run in order: login, number, amount, operator, then wallet limit. The first failure
     * sets Error and returns before any network call.
     */
    fun executeRecharge(number: String, operator: String, amount: String) {
        val userId = authRepository.getCurrentUserId()
        if (userId <= 0) {
            _rechargeState.value = RechargeState.Error("Please log in to recharge")
            return
        }

        // Keeps only digits and rewrites the country-code form to the local form, so "+880
        // 1712-345678" becomes "8801712345678" and then "01712345678".
        val cleanNumber = number.filter { it.isDigit() }.let { digits ->
            when {
                digits.startsWith("880") && digits.length >= 13 -> "0${digits.drop(3)}"
                else -> digits
            }
        }
        if (cleanNumber.length != 11 || !cleanNumber.startsWith("01")) {
            _rechargeState.value = RechargeState.Error("Enter a valid 11-digit BD mobile number")
            return
        }

        // Keeps digits and dots before parsing, so "৳50" gives 50.0. Unparseable text such as ""
        // or "1.2.3" becomes 0 and fails the minimum below.
        val numericAmount = amount.filter { it.isDigit() || it == '.' }.toFloatOrNull() ?: 0f
        if (numericAmount < 10f) {
            _rechargeState.value = RechargeState.Error("Minimum recharge amount is ৳10")
            return
        }

        // The operator found from the number's prefix takes priority, and the caller's operator is
        // used only when operatorFromPrefix returns null.
        val operatorName = operatorFromPrefix(cleanNumber)
            ?: operator.trim()

        if (operatorName.isBlank()) {
            _rechargeState.value = RechargeState.Error("Select a mobile operator")
            return
        }

        // A non-null message means this amount is blocked for the Recharge kind, and that message
        // is shown to the user as it is.
        val limitMsg = WalletManager.getInstance(getApplication()).checkServiceLimit(
            getApplication(),
            LimitServiceKind.Recharge,
            numericAmount
        )
        if (limitMsg != null) {
            _rechargeState.value = RechargeState.Error(limitMsg)
            return
        }

        // prefix is the first three digits of the normalized number, for example "017" for
        // "01712345678".
        val request = RechargeRequest(
            userId = userId,
            number = cleanNumber,
            amount = numericAmount,
            operatorId = operatorName,
            tagName = "Recharge",
            prefix = cleanNumber.take(3),
            typeId = 1
        )
        send(request)
    }

    /**
     * Pays a utility bill through the same recharge service: [account] is the customer account,
     * [invoiceRef] the provider reference ("ELEC-<provider>") and tagName marks it as a bill.
     */
    fun payUtilityBill(account: String, invoiceRef: String, amount: String) {
        val userId = authRepository.getCurrentUserId()
        if (userId <= 0) {
            _rechargeState.value = RechargeState.Error("Please log in to pay bills")
            return
        }
        val numericAmount = amount.filter { it.isDigit() || it == '.' }.toFloatOrNull() ?: 0f
        val limitMsg = WalletManager.getInstance(getApplication()).checkServiceLimit(
            getApplication(),
            LimitServiceKind.Payment,
            numericAmount
        )
        if (limitMsg != null) {
            _rechargeState.value = RechargeState.Error(limitMsg)
            return
        }
        // prefix is the text before the first hyphen of invoiceRef, so "ELEC-<provider>" gives
        // "ELEC". A reference with no hyphen is sent whole.
        send(
            RechargeRequest(
                userId = userId,
                number = account,
                amount = numericAmount,
                operatorId = invoiceRef,
                tagName = "Electricity",
                prefix = invoiceRef.substringBefore('-'),
                typeId = 2
            )
        )
    }

    private fun send(request: RechargeRequest) {
        viewModelScope.launch {
            // Loading is set inside the coroutine, so it is always followed by Success or Error
            // from the same launch.
            _rechargeState.value = RechargeState.Loading
            try {
                val response = rechargeRepository.executeRecharge(request)
                val data = response.data
                if (response.success && data != null) {
                    // Any status other than "failed" or "error" counts as success.
                    if (data.status != "failed" && data.status != "error") {
                        // The wallet balance is updated only when the server returns one.
                        data.newBalance?.let { newBal ->
                            WalletManager.getInstance(getApplication()).setBalance(newBal)
                        }
                        _rechargeState.value = RechargeState.Success(data)
                    } else {
                        // Rejected by the server: prefer its reason over the generic message
                        val msg = data.reason
                            ?: response.message
                            ?: "Recharge failed. Please try again."
                        _rechargeState.value = RechargeState.Error(msg)
                    }
                } else {
                    // This branch prefers response.message over data.reason, which is the reverse
                    // of the rejected-status branch.
                    val msg = response.message
                        ?: response.data?.reason
                        ?: "Recharge failed. Please try again."
                    _rechargeState.value = RechargeState.Error(msg)
                }
            } catch (e: Exception) {
                // Any exception from the repository call becomes Error, using its localized
                // message or else a connection fallback.
                _rechargeState.value = RechargeState.Error(
                    e.localizedMessage ?: "Connection error. Please check your internet."
                )
            }
        }
    }

    fun resetState() {
        _rechargeState.value = RechargeState.Idle
    }
}
