/*
 * View model for a send-or-pay screen. It holds Compose state for the amount and the recipient,
 * looks the recipient up by phone number through identifyUser, and decides whether that recipient
 * fits the current page mode. The mode decides which payee types are accepted, which past
 * transactions appear as recent recipients, and which service limit applies to the amount. On
 * creation it loads recent recipients and copies the remote profile balance into WalletManager,
 * falling back to the locally stored user. Lookups run asynchronously, and a sequence counter lets
 * only the newest one write recipient state.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.Transaction
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.LimitServiceKind
import com.velvirex.userapp.utils.WalletManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PaymentViewModel(application: Application) : AndroidViewModel(application) {

    private val apiService = ApiClient.apiService
    private val walletManager = WalletManager.getInstance(application)
    private val authRepository = AuthRepository(application)

    /**
     * Read once at construction. A value of zero or below skips the remote balance fetch and
     * leaves the recent list empty.
     */
    private val userId: Int = authRepository.getCurrentUserId()

    /** "send" for sending money, "payment" for paying merchants, riders and service men. */
    var pageMode by mutableStateOf("send")
        private set

    fun applyPageMode(mode: String) {
        // Any value other than "payment" in any letter case, including a blank one, becomes
        // "send".
        val normalized = if (mode.equals("payment", ignoreCase = true)) "payment" else "send"
        if (pageMode != normalized) {
            pageMode = normalized
            // The accepted payee types differ by mode, so the current recipient is cleared. A
            // number of 11 or more characters is looked up again under the new mode's rules.
            isValidRecipient = false
            recipientType = ""
            if (recipient.length >= 11) {
                validateRecipient(recipient)
            }
        }
        // Recent recipients are filtered by mode, so reload them.
        loadRecentRecipients()
    }

    var amount by mutableStateOf("")
    var recipient by mutableStateOf("")
    var recipientName by mutableStateOf("")
    var recipientImage by mutableStateOf("")
    var recipientType by mutableStateOf("")
    var isValidating by mutableStateOf(false)
    var isValidRecipient by mutableStateOf(false)

    /** Increases with each lookup; only the latest lookup may update recipient state. */
    private var validationSeq = 0

    private val _recentRecipients = MutableStateFlow<List<Transaction>>(emptyList())
    val recentRecipients: StateFlow<List<Transaction>> = _recentRecipients

    init {
        loadRecentRecipients()
        syncBalanceFromProfile()
    }

    /**
     * The remote profile balance wins. The locally stored user is used only when userId is not
     * positive or the profile has no balance.
     */
    private fun syncBalanceFromProfile() {
        viewModelScope.launch {
            try {
                if (userId > 0) {
                    val profile = apiService.getUserProfile(userId, System.currentTimeMillis()).await()
                    val balance = profile.data?.balance?.toFloat()
                    if (balance != null) {
                        walletManager.setBalance(balance)
                        return@launch
                    }
                }
            } catch (_: Exception) {
                // A failed fetch leaves the wallet balance unchanged and also skips the local
                // fallback.
                return@launch
            }
            // No remote balance: fall back to the locally stored user.
            try {
                authRepository.getUser()?.balance?.let { walletManager.setBalance(it.toFloat()) }
            } catch (_: Exception) {
            }
        }
    }

    fun refreshBalance() {
        syncBalanceFromProfile()
        loadRecentRecipients()
    }

    /**
     * A blank phone is ignored. The given name is shown at once, but the lookup started below may
     * replace or clear it.
     */
    fun applyPrefill(phone: String, name: String = "") {
        if (phone.isBlank()) return
        recipient = phone
        if (name.isNotBlank()) {
            recipientName = name
        }
        validateRecipient(phone)
    }

    fun validateRecipient(phone: String) {
        // Every call bumps the counter, even for short input, so any lookup still in flight loses
        // the right to write. Example: a lookup starts with seq 1, the user types another digit
        // (seq 2), and the first response is discarded on arrival.
        val seq = ++validationSeq
        // The length counts the raw text, so spaces or a plus sign count toward 11.
        if (phone.length < 11) {
            isValidating = false
            isValidRecipient = false
            recipientName = ""
            recipientType = ""
            return
        }

        viewModelScope.launch {
            isValidating = true
            try {
                // Only the digits are sent to the server, so formatted input resolves to the same
                // user.
                val clean = phone.replace("[^0-9]".toRegex(), "")
                val response = apiService.identifyUser(clean).await()
                if (seq != validationSeq) return@launch
                if (response.success) {
                    // The response data is read as an untyped map. Any other shape gives a null
                    // payload, so the recipient is rejected below.
                    val payload = response.data as? Map<*, *>
                    val type = payload?.get("type")?.toString().orEmpty()
                    recipientType = normalizeType(type)
                    val name = payload?.get("name")?.toString().orEmpty()
                    recipientName = name.takeIf { it.isNotBlank() }.orEmpty()
                    // The profile_image key is read only when image is missing or null.
                    recipientImage =
                        payload?.get("image")?.toString()
                            ?: payload?.get("profile_image")?.toString().orEmpty()
                    // This is true whenever the response data is a map, even when the name is
                    // blank.
                    val knownUser = name.isNotBlank() || payload != null
                    val allowed = isAllowedPayee(recipientType)
                    // Example: in payment mode a type of "Service Man" normalizes to "service_man"
                    // and passes. In send mode the same type fails.
                    isValidRecipient = allowed && knownUser
                    if (!isValidRecipient) {
                        recipientName = ""
                    }
                } else {
                    isValidRecipient = false
                    recipientName = ""
                    recipientType = ""
                }
            } catch (_: Exception) {
                if (seq != validationSeq) return@launch
                isValidRecipient = false
                recipientName = ""
                recipientType = ""
            } finally {
                // Only the newest lookup clears the spinner, so an older one finishing cannot hide
                // it while a newer lookup runs.
                if (seq == validationSeq) isValidating = false
            }
        }
    }

    /**
     * Example: " Service-Man" becomes "service_man".
     */
    private fun normalizeType(raw: String): String {
        val value = raw.trim().lowercase()
        return value.replace('-', '_').replace(' ', '_')
    }

    /** Payment mode: only merchants, riders, service men. Send mode: untyped users, users and customers. */
    private fun isAllowedPayee(type: String): Boolean {
        val norm = normalizeType(type)
        return if (pageMode == "payment") {
            norm == "merchant" || norm == "rider" || norm == "serviceman" || norm == "service_man"
        } else {
            // An empty type counts as an ordinary user here, so untyped recipients are accepted
            // only in send mode.
            norm.isEmpty() || norm == "user" || norm == "customer"
        }
    }

    private fun loadRecentRecipients() {
        viewModelScope.launch {
            try {
                if (userId <= 0) {
                    _recentRecipients.value = emptyList()
                    return@launch
                }
                val response = apiService.getTransactionHistory(userId).await()
                if (response.success) {
                    val all = response.data ?: emptyList()
                    // The server's order is kept. Rows are filtered by mode, generic titles are
                    // dropped, avatars are completed, and rows without a number are removed.
                    // Numbers are then deduplicated with the first occurrence kept, and at most
                    // five remain.
                    _recentRecipients.value = all.asSequence()
                        .filter { tx -> matchesPageMode(tx.type) }
                        .filter { tx -> !isSloganTitle(tx.title) }
                        .map { tx -> enrichAvatar(tx) }
                        .filter { tx -> !tx.number.isNullOrBlank() }
                        .distinctBy { tx -> normalizeDest(tx.number) }
                        .take(5)
                        .toList()
                } else {
                    _recentRecipients.value = emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _recentRecipients.value = emptyList()
            }
        }
    }

    /** Whether a transaction type belongs to the current page mode. */
    private fun matchesPageMode(type: String?): Boolean {
        val norm = type?.trim()?.lowercase().orEmpty()
        return if (pageMode == "payment") {
            norm == "payment"
        } else {
            // Send mode accepts four spellings of a transfer type, compared after trimming and
            // lowercasing.
            norm == "send money" || norm == "send" || norm == "transfer" || norm == "p2p"
        }
    }

    /**
     * Titles that are generic labels rather than names are dropped. That means entries in
     * SLOGAN_TITLES, text containing "successful" or "recharge", or one of four exact labels. An
     * empty title is kept.
     */
    private fun isSloganTitle(title: String?): Boolean {
        val t = title?.trim()?.lowercase().orEmpty()
        if (t.isEmpty()) return false
        return SLOGAN_TITLES.contains(t)
            || t.contains("successful")
            || t.contains("recharge")
            || t == "send money"
            || t == "payment"
            || t == "withdraw"
            || t == "top up"
    }

    /**
     * The transaction is changed in place and the same object is returned.
     */
    private fun enrichAvatar(tx: Transaction): Transaction {
        val url = ChatUtils.getFullMediaUrl(tx.profileImage, "uploads/profile/")
        if (url.isNotBlank() && url != tx.profileImage) {
            tx.profileImage = url
        }
        return tx
    }

    /**
     * Example: "+880 17-AB" becomes "88017ab", so differently formatted copies of one number count
     * as duplicates.
     */
    private fun normalizeDest(number: String?): String {
        return number?.replace("[^0-9A-Za-z]".toRegex(), "")?.lowercase().orEmpty()
    }

    /** Formatted wallet balance, read from the local wallet cache on each access. */
    val balance: String
        /**
         * The property getter would otherwise have the same JVM signature as getBalance(), so it
         * is renamed.
         */
        @JvmName("balanceText") get() = getBalance()

    fun onRecipientChange(value: String) {
        recipient = value
        // A changed number is not valid until its own lookup succeeds.
        isValidRecipient = false
        validateRecipient(value)
    }

    fun onAmountChange(value: String) { amount = value }

    /**
     * Checks the service limit for the current amount, then hands amount, the digits of the
     * recipient number (as looked up) and the recipient name to [onContinue]. A limit error is
     * shown as a toast and stops here.
     */
    fun handleContinue(onContinue: (String, String, String) -> Unit) {
        val limitError = getLimitError()
        if (limitError != null) {
            Toast.makeText(getApplication(), limitError, Toast.LENGTH_LONG).show()
            return
        }
        // Only digits of the recipient are passed on, matching what identifyUser was given.
        onContinue(amount.trim(), recipient.replace("[^0-9]".toRegex(), ""), recipientName)
    }

    fun getBalance(): String {
        return walletManager.getFormattedBalance()
    }

    fun getBalanceCaption(): String = walletManager.getBalanceCaption()

    fun hasSufficientBalance(): Boolean {
        val amountValue = amount.toFloatOrNull() ?: 0f
        // An amount that cannot be parsed counts as zero, so this then only compares the balance
        // with zero.
        return walletManager.getBalance() >= amountValue
    }

    /** Limit error for the current amount, or null when it is allowed, unparsable or not positive. */
    fun getLimitError(): String? {
        // An amount that cannot be parsed yields no error, so handleContinue proceeds in that
        // case.
        val amountValue = amount.toFloatOrNull() ?: return null
        if (amountValue <= 0) return null
        // The page mode picks which service limit the amount is checked against.
        val kind = if (pageMode == "payment") LimitServiceKind.Payment else LimitServiceKind.Send
        return walletManager.checkServiceLimit(getApplication<Application>(), kind, amountValue)
    }

    companion object {
        /**
         * Titles are trimmed and lowercased before they are compared with this set, so its entries
         * are lowercase.
         */
        private val SLOGAN_TITLES = setOf(
            "recharge successful",
            "withdraw successful",
            "top up successful",
            "transaction successful",
            "balance added",
            "balance deducted",
            "mfs top up",
            "money received",
            "mobile recharge",
            "blockchain top up"
        )
    }
}
