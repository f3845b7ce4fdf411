/*
 * Holds the home wallet screen's state as StateFlows (user, one virtual card, loan offers,
 * transactions and raw balance) and fills them from the API in coroutines launched at construction
 * and again on refreshBalance. Every balance change goes through applyBalance, which stores the
 * amount in WalletManager and then republishes the card list, so the card always shows the current
 * balance label. The card comes from the last API result, else the per-user JSON cache, else a
 * card derived from the user id by hashing, and whichever is chosen is kept in issuedCard. Network
 * failures are swallowed or printed, so each flow keeps its previous or default value.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.LoanOffer
import com.velvirex.userapp.models.Transaction
import com.velvirex.userapp.models.User
import com.velvirex.userapp.models.VirtualCard
import com.velvirex.userapp.utils.WalletManager
import com.google.gson.Gson
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WalletViewModel(application: Application) : AndroidViewModel(application) {
    private val walletManager = WalletManager.getInstance(application)
    private val apiService = ApiClient.getApiService()
    private val authRepository = AuthRepository(application)
    /**
     * Read once at construction and used as the cache key, as the profile and history argument,
     * and as the seed of the fallback card.
     */
    private val userId: Int = authRepository.getCurrentUserId()
    
    private val gson = Gson()

    private val _user = MutableStateFlow<User?>(null)
    val user = _user.asStateFlow()

    private val _cards = MutableStateFlow<List<VirtualCard>>(emptyList())
    val cards = _cards.asStateFlow()

    private val _loanOffers = MutableStateFlow<List<LoanOffer>>(emptyList())
    val loanOffers = _loanOffers.asStateFlow()

    private val _transactions = MutableStateFlow<List<Transaction>>(emptyList())
    val transactions = _transactions.asStateFlow()

    private val _rawBalance = MutableStateFlow(0f)
    val rawBalance = _rawBalance.asStateFlow()

    /** Card taken from the API, the offline cache or the local fallback, in that order. */
    private var issuedCard: VirtualCard? = null

    /**
     * The four launches run independently, so applyBalance may publish a cached or fallback card
     * before fetchVirtualCard replaces it with the API card.
     */
    init {
        loadData()
        fetchProfile()
        fetchVirtualCard()
        fetchTransactions()
    }

    private fun balanceLabel(amount: Float): String =
        WalletManager.formatBalanceAmount(amount.toDouble(), wholeNumbers = false)

    /**
     * The balance string always replaces the card's own balance, and a null name or scheme becomes
     * "VAST".
     */
    private fun withBalance(card: VirtualCard, label: String) = card.copy(
        name = card.name ?: "VAST",
        balance = label,
        scheme = card.scheme ?: "VAST"
    )

    private fun publishCards() {
        val label = balanceLabel(_rawBalance.value)
        // The first call pins issuedCard, so later calls reuse the same base card until
        // fetchVirtualCard assigns a newer one.
        val base = issuedCard ?: loadCachedCard() ?: localFallbackCard()
        issuedCard = base
        _cards.value = listOf(withBalance(base, label))
    }

    private fun applyBalance(amount: Float) {
        walletManager.setBalance(amount)
        _rawBalance.value = amount
        publishCards()
    }

    private fun cacheCard(card: VirtualCard) {
        try {
            // Keeps only the last four characters visible. For example, "1234567890" becomes
            // "******7890". coerceAtLeast(0) stops a negative repeat count, so a number of four
            // characters or fewer is kept whole.
            val masked = card.cardNumber?.let { "*".repeat((it.length - 4).coerceAtLeast(0)) + it.takeLast(4) }
            // The balance and CVV are dropped before serialising, and any failure is ignored so
            // that caching never interrupts a fetch.
            walletManager.cacheVirtualCardJson(userId, gson.toJson(card.copy(balance = null, cardNumber = masked, cvv = null)))
        } catch (_: Exception) { }
    }

    private fun loadCachedCard(): VirtualCard? {
        return try {
            val json = walletManager.getCachedVirtualCardJson(userId) ?: return null
            // A card is accepted only with a non-blank number, and the masked number stored by
            // cacheCard passes this check. A missing entry or a parse error returns null, which
            // falls through to the local card.
            gson.fromJson(json, VirtualCard::class.java)?.takeIf {
                !it.cardNumber.isNullOrBlank()
            }
        } catch (_: Exception) {
            null
        }
    }

    /** Deterministic Luhn-valid PAN and CVV derived from the user id, used as an offline fallback. */
    private fun localFallbackCard(): VirtualCard {
        // Ids of zero or below are seeded as 1.
        val uid = userId.takeIf { it > 0 } ?: 1
        val pan15 = localLuhnPan(uid)
        // The expiry is four years ahead as MM/YY. Calendar months are zero-based, so month index
        // 0 gives "01".
        val cal = Calendar.getInstance().apply { add(Calendar.YEAR, 4) }
        val expiry = "${"%02d".format(Locale.US, cal.get(Calendar.MONTH) + 1)}/" +
            "${"%02d".format(Locale.US, cal.get(Calendar.YEAR) % 100)}"
        val cvv = localCvv(uid, pan15)
        return VirtualCard(
            name = "VAST",
            cardNumber = pan15,
            validThru = expiry,
            cvv = cvv,
            scheme = "VAST",
            isFrozen = false,
            status = "active"
        )
    }

    private fun localLuhnPan(uid: Int): String {
        // The first 16 hex characters (64 bits) are reduced modulo 10^11 and zero-padded to 11
        // digits. With the 4-digit prefix and the check digit, the result is 16 digits long.
        val digit15 = sha256Hex("vast-virtual-card-v1:$uid")
            .substring(0, 16)
            .let { hex -> BigInteger(hex, 16).mod(BigInteger.TEN.pow(11)).toString() }
            .padStart(11, '0')
            .take(11)
        val partial15 = "4829$digit15"
        val check = luhnCheckDigit(partial15)
        return "$partial15$check"
    }

    private fun localCvv(uid: Int, pan: String): String {
        val mac = sha256Hex("vast-cvv-v1:$uid:$pan").substring(0, 6)
        // Six hex characters are at most 16777215, which fits an Int. Taking it modulo 1000 and
        // padding gives three digits, for example 7 becomes "007".
        val n = mac.toInt(16) % 1000
        return "%03d".format(Locale.US, n)
    }

    private fun sha256Hex(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val bytes = digest.digest(input.toByteArray(Charsets.UTF_8))
        return bytes.joinToString("") { "%02x".format(it) }
    }

    private fun luhnCheckDigit(partial15: String): String {
        var sum = 0
        var double = true
        // The walk starts at the rightmost digit and doubles it and every second digit leftward,
        // because the check digit will be appended to the right. For example, "7992739871" sums to
        // 67, which yields check digit 3.
        for (i in partial15.length - 1 downTo 0) {
            // Any non-digit counts as 0.
            var d = partial15[i].digitToIntOrNull() ?: 0
            if (double) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
            double = !double
        }
        // The outer % 10 turns a sum that is already a multiple of 10 into 0 rather than 10.
        return ((10 - (sum % 10)) % 10).toString()
    }

    private fun loadData() {
        viewModelScope.launch {
            // The locally stored balance is shown first, and fetchProfile later overwrites it.
            applyBalance(walletManager.getBalance())
            // The defaults stay in place unless the API succeeds with a non-empty list.
            _loanOffers.value = LoanViewModel.defaultOffers()
            fetchLoanOffers()
        }
    }

    private fun fetchLoanOffers() {
        viewModelScope.launch {
            try {
                val response = apiService.getLoanOffers().await()
                if (response.success && response.data != null && response.data.isNotEmpty()) {
                    _loanOffers.value = response.data
                }
            } catch (_: Exception) { }
        }
    }

    private fun fetchVirtualCard() {
        viewModelScope.launch {
            try {
                val response = apiService.getVirtualCard().await()
                if (response.success && response.data != null) {
                    val raw = response.data
                    // The number and CVV keep only their digits. A blank number discards the API
                    // card and leaves issuedCard unchanged.
                    val pan = raw.cardNumber?.trim()
                    if (!pan.isNullOrBlank()) {
                        val card = raw.copy(
                            name = raw.name ?: "VAST",
                            cardNumber = pan.filter { it.isDigit() },
                            cvv = raw.cvv?.filter { it.isDigit() },
                            scheme = raw.scheme ?: "VAST"
                        )
                        issuedCard = card
                        cacheCard(card)
                    }
                }
            } catch (_: Exception) { }
            // This runs whether or not the fetch succeeded, so a card is still published when
            // offline.
            publishCards()
        }
    }

    private fun fetchProfile() {
        viewModelScope.launch {
            try {
                val response = apiService.getUserProfile(userId, System.currentTimeMillis()).await()
                if (response.success) {
                    _user.value = response.data
                    // A missing balance becomes 0 and overwrites the stored amount.
                    applyBalance((response.data?.balance ?: 0.0).toFloat())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun fetchTransactions() {
        viewModelScope.launch {
            try {
                val response = apiService.getTransactionHistory(userId).await()
                if (response.success) {
                    // A successful response with null data clears the list.
                    _transactions.value = response.data ?: emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * issuedCard is not reset here, so the previous card stays until the API returns a new one.
     */
    fun refreshBalance() {
        loadData()
        fetchProfile()
        fetchVirtualCard()
        fetchTransactions()
    }
}
