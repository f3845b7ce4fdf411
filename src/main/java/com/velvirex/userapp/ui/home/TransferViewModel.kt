/*
 * Checks a money transfer on the device, verifies the wallet PIN with the server, then submits the
 * transfer and exposes its progress as a state flow. executeTransfer first runs synchronous checks
 * in order: sign-in, amount, PIN length, cached balance and service limit. The first check that
 * fails sets Error and returns. Only when all checks pass does a coroutine set Loading, call
 * verifyPin and then transferMoney. On success it stores the PIN, updates the cached balance and
 * emits Success; reset puts the flow back to Idle.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.TransferRequest
import com.velvirex.userapp.utils.LimitServiceKind
import com.velvirex.userapp.utils.WalletManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TransferViewModel(application: Application) : AndroidViewModel(application) {

    private val auth = AuthRepository(application)
    private val _state = MutableStateFlow<TransferUiState>(TransferUiState.Idle)
    val state: StateFlow<TransferUiState> = _state

    fun reset() {
        _state.value = TransferUiState.Idle
    }

    fun executeTransfer(receiverPhone: String, amount: String, pin: String, type: String = "send") {
        val senderId = auth.getCurrentUserId()
        if (senderId <= 0) {
            _state.value = TransferUiState.Error("Not signed in")
            return
        }
        // Non-numeric or empty text gives null and an Error, so "abc" stops here while "250.5"
        // goes on.
        val amt = amount.toDoubleOrNull() ?: run {
            _state.value = TransferUiState.Error("Invalid amount")
            return
        }
        if (amt <= 0) {
            _state.value = TransferUiState.Error("Invalid amount")
            return
        }
        if (pin.length < 4) {
            _state.value = TransferUiState.Error("Enter wallet PIN")
            return
        }

        val wm = WalletManager.getInstance(getApplication())
        // This compares against the locally cached balance as a Float, so a balance of 100.0 and
        // an amount of 100.0 passes.
        if (wm.getBalance() < amt.toFloat()) {
            _state.value = TransferUiState.Error("Insufficient balance")
            return
        }
        // Only "payment" in any letter case is limited as Payment, so "PAYMENT" gives Payment and
        // "receive" gives Send.
        val kind = if (type.equals("payment", ignoreCase = true)) LimitServiceKind.Payment else LimitServiceKind.Send
        // A non-null result is the message shown to the user, and null means the amount is within
        // the limit.
        val limitErr = wm.checkServiceLimit(getApplication(), kind, amt.toFloat())
        if (limitErr != null) {
            _state.value = TransferUiState.Error(limitErr)
            return
        }

        // Loading is set inside the coroutine, so it appears only after every local check has
        // passed.
        viewModelScope.launch {
            _state.value = TransferUiState.Loading
            try {
                val pinCheck = auth.verifyPin(senderId, pin.trim())
                if (!pinCheck.success) {
                    _state.value = TransferUiState.Error(pinCheck.message ?: "Incorrect PIN")
                    return@launch
                }
                // A successful response with null data is accepted as is; when data is present it
                // must hold verified = true, so {"verified": false} or a missing key ends the
                // transfer.
                val pinData = pinCheck.data as? Map<*, *>
                val pinOk = pinData?.get("verified") as? Boolean == true
                if (!pinOk && pinCheck.data != null) {
                    // The "verified" flag is enforced; a response that does not confirm the PIN stops the transfer
                    _state.value = TransferUiState.Error("Incorrect PIN")
                    return@launch
                }
                val prefs = getApplication<Application>().getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE)
                // The device id may be absent and is then sent as null.
                val deviceId = prefs.getString("device_id", null)
                val req = TransferRequest(
                    senderId = senderId,
                    receiverPhone = receiverPhone,
                    amount = amt,
                    pin = pin,
                    type = type,
                    deviceId = deviceId,
                    marketId = "bd",
                    currency = "BDT"
                )
                val r = ApiClient.getApiService().transferMoney(req).await()
                if (r.success) {
                    // The trimmed PIN is stored only after the server accepts the transfer.
                    auth.saveStoredPin(pin.trim())
                    val data = r.data as? Map<*, *>
                    // Any numeric type is accepted, so an Int 500 becomes 500.0; if it is absent,
                    // the cached balance stays unchanged and Success carries null.
                    val newBal = (data?.get("new_balance") as? Number)?.toDouble()
                    val tid = data?.get("transaction_id")
                    if (newBal != null) {
                        wm.setBalance(newBal.toFloat())
                    }
                    _state.value = TransferUiState.Success(newBal, tid)
                } else {
                    _state.value = TransferUiState.Error(r.message ?: "Transfer failed")
                }
            } catch (e: Exception) {
                _state.value = TransferUiState.Error(
                    com.velvirex.userapp.api.ApiClient.friendlyConnectError(e)
                )
            }
        }
    }
}
