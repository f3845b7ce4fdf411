/*
 * ViewModel for a withdraw screen: Compose state holds the chosen tab, amount, recipient and
 * operator, bank or crypto selection, while StateFlows expose the balance text, the request state
 * and recent withdrawals. On creation it loads the user's transaction history and keeps only
 * withdrawals; every tab change re-filters them by rail into at most five distinct recipients.
 * executeWithdraw validates locally, then posts to one of four endpoints chosen by rail and stores
 * any returned balance in WalletManager. refreshBalanceFromServer pulls the profile balance
 * separately and republishes it to the balance flow.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.R
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.CryptoItem
import com.velvirex.userapp.models.Transaction
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.LimitServiceKind
import com.velvirex.userapp.utils.WalletManager
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Extends AndroidViewModel so getApplication() can supply the context needed by the service-limit
 * check and SharedPreferences.
 */
class WithdrawViewModel(application: Application) : AndroidViewModel(application) {
    private val walletManager = WalletManager.getInstance(application)
    private val auth = AuthRepository(application)
    
    // 0: Agent, 1: MFS, 2: Bank, 3: Crypto
    var selectedTab by mutableStateOf(1) 
    
    // Selection States
    var amount by mutableStateOf("")
    var recipient by mutableStateOf("")
    /**
     * Defaults match the MFS tab, which is the initial selectedTab.
     */
    var selectedOperatorName by mutableStateOf("Bkash")
    var selectedOperatorLogo by mutableStateOf(R.drawable.bkash)
    var selectedBankCode by mutableStateOf("DBBL")
    var selectedCrypto by mutableStateOf<CryptoItem?>(null)
    
    /**
     * Seeded from WalletManager's cached balance. Only refreshBalanceFromServer writes this flow;
     * executeWithdraw updates WalletManager but not this flow, so getFormattedBalance reads the
     * newer value after a withdraw.
     */
    private val _balance = MutableStateFlow(walletManager.getFormattedBalance())
    val balance: StateFlow<String> = _balance
    
    private val _state = MutableStateFlow<WithdrawUiState>(WithdrawUiState.Idle)
    val state: StateFlow<WithdrawUiState> = _state

    /**
     * Holds every loaded withdrawal for all rails; it is not observable itself and reaches the UI
     * only through publishRecentForTab.
     */
    private var withdrawHistory: List<Transaction> = emptyList()
    private val _recentForTab = MutableStateFlow<List<Transaction>>(emptyList())
    val recentForTab: StateFlow<List<Transaction>> = _recentForTab
    
    /**
     * Tab 0 leaves the operator fields as they were. Tab 2 resets to DBBL. Tab 3 reuses a
     * previously chosen crypto, or labels USDT (TRC20) when none is set.
     */
    fun updateTab(index: Int) {
        selectedTab = index
        when(index) {
            1 -> { selectedOperatorName = "Bkash"; selectedOperatorLogo = R.drawable.bkash }
            2 -> { selectedOperatorName = "Dutch-Bangla Bank"; selectedBankCode = "DBBL"; selectedOperatorLogo = R.drawable.ic_bank }
            3 -> { 
                val crypto = selectedCrypto
                selectedOperatorName = if (crypto != null) "${crypto.symbol} (${crypto.network})" else "USDT (TRC20)"
                selectedOperatorLogo = crypto?.iconRes ?: R.drawable.ic_usdt
            }
        }
        publishRecentForTab()
    }

    /**
     * Runs after the fields above are initialised, so the coroutine's publishRecentForTab can
     * write to _recentForTab.
     */
    init {
        loadRecentWithdrawals()
    }

    /** Prefill recipient + operator/bank/network from a past withdraw. */
    fun applyRecentRecipient(tx: Transaction) {
        // A blank or missing number returns before any field changes.
        val number = tx.number?.trim().orEmpty()
        if (number.isBlank()) return
        onRecipientChange(number)
        // The current tab, not the transaction's rail, decides how the transaction's fields are
        // read.
        when (selectedTab) {
            // Agent withdrawals only prefill the recipient.
            0 -> { }
            1 -> {
                val prov = tx.provider?.trim().orEmpty()
                if (prov.isNotBlank()) {
                    val (name, logo) = resolveMfsOperator(prov)
                    updateOperator(name, logo)
                }
            }
            2 -> {
                val code = tx.bankCode?.trim().orEmpty()
                val prov = tx.provider?.trim().orEmpty()
                if (code.isNotBlank() || prov.isNotBlank()) {
                    val (name, bCode, logo) = resolveBank(code, prov)
                    updateBank(name, bCode, logo)
                }
            }
            3 -> {
                val network = tx.network?.trim().orEmpty()
                if (network.isNotBlank()) {
                    // The crypto selection is rebuilt as USDT on the recorded network; the icons
                    // stay USDT and Tron whatever the network is.
                    selectedOperatorName = "USDT ($network)"
                    selectedOperatorLogo = R.drawable.ic_usdt
                    selectedCrypto = CryptoItem(
                        name = "USD (USDT)",
                        symbol = "USDT",
                        network = network,
                        iconRes = R.drawable.ic_usdt,
                        networkIconRes = R.drawable.ic_tron,
                        balanceUsd = "$1.00",
                        balanceCrypto = "0.00",
                    )
                }
            }
        }
    }

    /**
     * Fills withdrawHistory once and publishes the slice for the current tab. A missing user, a
     * failed response or any exception each end with an empty list.
     */
    private fun loadRecentWithdrawals() {
        viewModelScope.launch {
            try {
                val userId = auth.getCurrentUserId()
                if (userId <= 0) {
                    withdrawHistory = emptyList()
                    publishRecentForTab()
                    // This early exit skips the publish call at the end, so it publishes before
                    // leaving.
                    return@launch
                }
                // Keeps only entries whose type equals "Withdraw", ignoring case, and expands each
                // profile image path to a full URL.
                val res = ApiClient.apiService.getTransactionHistory(userId).await()
                withdrawHistory = if (res.success) {
                    res.data?.filter { it.type.equals("Withdraw", ignoreCase = true) }
                        ?.map { enrichAvatar(it) }
                        .orEmpty()
                } else {
                    emptyList()
                }
            } catch (_: Exception) {
                withdrawHistory = emptyList()
            }
            publishRecentForTab()
        }
    }

    /**
     * Takes the history in server order and keeps entries matching the tab's rail that have a
     * number. It drops later repeats of the same destination and stops at five. Example: "017 11"
     * then "01711" normalise to the same key, so only the first stays.
     */
    private fun publishRecentForTab() {
        val rail = railForTab(selectedTab)
        _recentForTab.value = withdrawHistory
            .asSequence()
            .filter { tx -> matchesRail(tx, rail) }
            .filter { !it.number.isNullOrBlank() }
            .distinctBy { normalizeDest(it.number) }
            .take(5)
            .toList()
    }

    /** Uses the transaction's rail when set, otherwise falls back to keyword matching. */
    private fun matchesRail(tx: Transaction, rail: String): Boolean {
        // An explicit rail on the transaction wins and must match exactly, except that a crypto
        // tab also accepts "blockchain".
        val txRail = tx.rail?.trim()?.lowercase(Locale.ROOT).orEmpty()
        if (txRail.isNotBlank()) {
            return if (rail == "crypto") txRail == "crypto" || txRail == "blockchain" else txRail == rail
        }
        // Without an explicit rail, keyword search runs over description, provider, network and
        // number joined and lowercased.
        val hay = ("${tx.description.orEmpty()} ${tx.provider.orEmpty()} " +
            "${tx.network.orEmpty()} ${tx.number.orEmpty()}").lowercase(Locale.ROOT)
        // A number of 26 or more characters counts as crypto even without keywords, and any bank
        // code counts as bank. An empty rail matches nothing.
        return when (rail) {
            "crypto" -> listOf("crypto", "blockchain", "trc20", "usdt", "0x").any { hay.contains(it) } ||
                (tx.number?.length ?: 0) >= 26
            "mfs" -> listOf("bkash", "nagad", "rocket", "upay", "mfs").any { hay.contains(it) }
            "bank" -> hay.contains("bank") || hay.contains("npsb") || !tx.bankCode.isNullOrBlank()
            "agent" -> hay.contains("agent")
            else -> false
        }
    }

    /**
     * Mutates the passed transaction in place and returns the same object. A blank resolved URL
     * leaves profileImage unchanged.
     */
    private fun enrichAvatar(tx: Transaction): Transaction {
        val full = ChatUtils.getFullMediaUrl(tx.profileImage, "uploads/profile/")
        if (full.isNotBlank()) tx.profileImage = full
        return tx
    }

    /**
     * Removes all whitespace and lowercases; null becomes an empty string, so null numbers would
     * share one key.
     */
    private fun normalizeDest(number: String?): String =
        number?.replace("\\s+".toRegex(), "").orEmpty().lowercase()

    /**
     * Spaces are stripped before checks run in the order nagad, upay, rocket; any other provider
     * text falls back to bKash.
     */
    private fun resolveMfsOperator(provider: String): Pair<String, Int> {
        val p = provider.lowercase().replace(" ", "")
        return when {
            p.contains("nagad") -> "Nagad" to R.drawable.nagad
            p.contains("upay") -> "Upay" to R.drawable.upay
            p.contains("rocket") -> "Rocket" to R.drawable.ic_money
            else -> "bKash" to R.drawable.bkash
        }
    }

    /**
     * Resolution order: exact bank code (ignoring case), then name-hint match, then a fallback
     * built from the raw inputs. Example: code "XYZ" and hint "Bank" fail the code step, and
     * Dutch-Bangla Bank wins the hint step because it is first in the list and its name contains
     * "Bank".
     */
    private fun resolveBank(code: String, nameHint: String): Triple<String, String, Int> {
        val banks = listOf(
            Triple("Dutch-Bangla Bank", "DBBL", R.drawable.ic_bank),
            Triple("BRAC Bank", "BRAC", R.drawable.ic_bank),
            Triple("City Bank", "CITY", R.drawable.ic_bank),
            Triple("Islami Bank", "IBBL", R.drawable.ic_bank),
            Triple("Sonali Bank", "SONALI", R.drawable.ic_bank),
        )
        banks.find { it.second.equals(code, ignoreCase = true) }?.let { return it }
        // A blank hint skips this step; otherwise the hint may sit inside the bank name, contain
        // the name, or contain the bank code.
        banks.find { (name, bankCode, _) -> nameHint.isNotBlank() && (name.contains(nameHint, ignoreCase = true) ||
            nameHint.contains(name, ignoreCase = true) ||
            nameHint.contains(bankCode, ignoreCase = true)) }?.let { return it }
        // Unknown inputs are kept as given, and each blank one is replaced by the Dutch-Bangla
        // Bank and DBBL defaults.
        return Triple(
            nameHint.ifBlank { "Dutch-Bangla Bank" },
            code.ifBlank { "DBBL" },
            R.drawable.ic_bank,
        )
    }
    
    /**
     * Uses the same "SYMBOL (network)" label format as updateTab for tab 3.
     */
    fun onCryptoSelected(crypto: CryptoItem) {
        selectedCrypto = crypto
        selectedOperatorName = "${crypto.symbol} (${crypto.network})"
        selectedOperatorLogo = crypto.iconRes
    }

    fun onAmountChange(value: String) { amount = value }
    fun onRecipientChange(value: String) { recipient = value }
    fun updateOperator(name: String, logo: Int) { selectedOperatorName = name; selectedOperatorLogo = logo }
    fun updateBank(name: String, code: String, logo: Int) {
        selectedOperatorName = name
        selectedBankCode = code
        selectedOperatorLogo = logo
    }
    /**
     * Returns the request state to Idle only; amount, recipient and selections keep their values.
     */
    fun reset() { _state.value = WithdrawUiState.Idle }

    /**
     * Reads WalletManager directly rather than the balance flow.
     */
    fun getFormattedBalance(): String = walletManager.getFormattedBalance()

    /** Syncs wallet balance from server. */
    fun refreshBalanceFromServer() {
        viewModelScope.launch {
            try {
                val userId = auth.getCurrentUserId()
                if (userId <= 0) return@launch
                val profile = ApiClient.apiService.getUserProfile(userId, System.currentTimeMillis()).await()
                val newBal = profile.data?.balance
                // A profile without a balance leaves both WalletManager and the flow untouched.
                if (newBal != null) {
                    walletManager.setBalance(newBal.toFloat())
                    _balance.value = walletManager.getFormattedBalance()
                }
            } catch (_: Exception) {
                // On any failure the flow is re-emitted from the local cached balance.
                _balance.value = walletManager.getFormattedBalance()
            }
        }
    }

    /**
     * Checks run in a fixed order: sign-in, amount, PIN length, recipient, local balance, service
     * limit. The first failure sets Error and returns synchronously without starting a request.
     */
    fun executeWithdraw(
        rail: String,
        recipientPhone: String,
        amountStr: String,
        pin: String,
        provider: String,
        bankCode: String = "DBBL",
        network: String = "TRC20",
    ) {
        if (auth.getCurrentUserId() <= 0) {
            _state.value = WithdrawUiState.Error("Not signed in")
            return
        }
        val amt = amountStr.toDoubleOrNull()
        // Non-numeric text such as "abc" parses to null and gets the same error as "0" or a
        // negative value.
        if (amt == null || amt <= 0) {
            _state.value = WithdrawUiState.Error("Invalid amount")
            return
        }
        if (pin.length < 4) {
            _state.value = WithdrawUiState.Error("Enter wallet PIN")
            return
        }
        if (recipientPhone.isBlank()) {
            _state.value = WithdrawUiState.Error("Enter recipient")
            return
        }
        // Amount and balance are compared as Float.
        if (walletManager.getBalance() < amt.toFloat()) {
            _state.value = WithdrawUiState.Error("Insufficient balance")
            return
        }
        // A non-null result is the limit message and becomes the error text.
        walletManager.checkServiceLimit(
            getApplication(),
            LimitServiceKind.Withdraw,
            amt.toFloat(),
        )?.let {
            _state.value = WithdrawUiState.Error(it)
            return
        }

        viewModelScope.launch {
            // Loading is set only after every local check has passed.
            _state.value = WithdrawUiState.Loading
            try {
                val context = getApplication<Application>()
                // A missing device_id is sent as null.
                val deviceId = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    .getString("device_id", null)

                val body = mutableMapOf<String, Any?>(
                    "amount" to amt,
                    "pin" to pin,
                    "device_id" to deviceId,
                    "market_id" to "bd",
                    "currency" to "BDT",
                )
                // Rail matching ignores case; any value other than agent, bank or crypto,
                // including "mfs", goes to the MFS endpoint.
                val res = when (rail.lowercase()) {
                    "agent" -> {
                        body["agent_phone"] = recipientPhone
                        body["recipient"] = recipientPhone
                        ApiClient.apiService.walletWithdrawAgent(body).await()
                    }
                    "bank" -> {
                        body["account_number"] = recipientPhone
                        body["recipient"] = recipientPhone
                        body["bank_code"] = bankCode
                        body["bank_name"] = provider
                        // The bank request sends an empty account_name.
                        body["account_name"] = ""
                        ApiClient.apiService.walletWithdrawBank(body).await()
                    }
                    "crypto" -> {
                        // Crypto requests carry the amount under both "amount" and "amountBdt".
                        body["amountBdt"] = amt
                        body["destinationAddress"] = recipientPhone
                        body["network"] = network
                        ApiClient.apiService.walletWithdrawCrypto(body).await()
                    }
                    else -> {
                        body["msisdn"] = recipientPhone
                        body["recipient"] = recipientPhone
                        // Blank provider text is sent as "bkash".
                        body["provider"] = provider.lowercase().ifBlank { "bkash" }
                        ApiClient.apiService.walletWithdrawMfs(body).await()
                    }
                }

                if (res.success) {
                    val d = res.data
                    // new_balance is accepted as any Number. When it is absent, the wallet balance
                    // is unchanged and Success carries null.
                    val newBal = (d?.get("new_balance") as? Number)?.toDouble()
                    val withdrawId = d?.get("withdrawal_id")
                    if (newBal != null) walletManager.setBalance(newBal.toFloat())
                    _state.value = WithdrawUiState.Success(newBal, withdrawId)
                } else {
                    _state.value = WithdrawUiState.Error(res.message ?: "Withdraw failed")
                }
            } catch (e: Exception) {
                // Any thrown error, including a network failure, becomes an Error state with the
                // message from friendlyConnectError.
                _state.value = WithdrawUiState.Error(ApiClient.friendlyConnectError(e))
            }
        }
    }

    /**
     * Tab indices outside 0 to 3 map to an empty rail, which matchesRail never accepts, so the
     * recent list is empty.
     */
    private fun railForTab(tab: Int): String = when (tab) {
        0 -> "agent"
        1 -> "mfs"
        2 -> "bank"
        3 -> "crypto"
        else -> ""
    }
}
