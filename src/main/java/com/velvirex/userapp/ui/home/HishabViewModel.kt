/*
 * Keeps a per-user ledger of shops and their credit and payment entries, built on one Room
 * database DAO. Shop and entry streams are scoped by the user id read at construction, and several
 * read-only summaries are mapped from them: top balances, monthly sums, portfolio totals and
 * dashboard metrics. The selected shop and its credit and payment totals live in state flows.
 * getShopDetails fills both and runs again after every entry add or delete, so the details screen
 * shows the updated balance.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.db.ChatDatabase
import com.velvirex.userapp.db.HishabDao
import com.velvirex.userapp.db.HishabEntry
import com.velvirex.userapp.db.HishabShop
import com.velvirex.userapp.utils.ChatUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class HishabViewModel(application: Application) : AndroidViewModel(application) {
    private val hishabDao: HishabDao = ChatDatabase.getInstance(application).hishabDao()
    private val authRepository = AuthRepository(application)
    /**
     * Read once at construction, so every query below stays bound to this id for the view model's
     * lifetime.
     */
    private val userId = authRepository.getCurrentUserId()
    
    val userName: String = if (!authRepository.isLoggedIn()) "Guest" else authRepository.getUserName().ifBlank { "User" }

    val profileImageUrl: String = if (!authRepository.isLoggedIn()) ""
    else ChatUtils.getFullMediaUrl(authRepository.getUser()?.profileImage, "uploads/profile/")

    val shops = hishabDao.getAllShops(userId)
    val allEntries = hishabDao.getAllEntriesForUser(userId)
    val activeReport = MutableStateFlow<HishabReportType?>(null)

    /**
     * Ranks by absolute balance, so large debts in either direction rank together.
     */
    val topPeople = shops.map { list ->
        list.sortedByDescending { kotlin.math.abs(it.balance) }.take(5)
    }

    val monthlyPoints = allEntries.map { list ->
        val monthFormat = SimpleDateFormat("MMM", Locale.getDefault())
        // The key is only the abbreviated month name, so entries from the same month of different
        // years share one group. Types other than CREDIT or PAYMENT add to neither sum.
        list.groupBy { monthFormat.format(Date(it.createdAt)) }
            .map { (month, entries) ->
                HishabMonthlyPoint(
                    month = month,
                    credit = entries.filter { it.entryType == "CREDIT" }.sumOf { it.amount },
                    payment = entries.filter { it.entryType == "PAYMENT" }.sumOf { it.amount }
                )
            }
            .reversed()
            .take(6)
    }

    val portfolioTotals = shops.map { list ->
        val gave = list.filter { it.balance < 0 }.sumOf { -it.balance }
        val got = list.filter { it.balance > 0 }.sumOf { it.balance }
        HishabPortfolioTotals(receivable = gave, payable = got)
    }

    val dashboardMetrics = shops.map { list ->
        val gave = list.filter { it.balance < 0 }.sumOf { -it.balance }
        val got = list.filter { it.balance > 0 }.sumOf { it.balance }
        val total = gave + got
        // For example, gave 300 and got 100 give (200 / 400) × 100 = 50. All-positive balances
        // give -100, and no balances give 0.
        val healthScore = if (total > 0) ((gave - got) / total * 100).toInt().coerceIn(-100, 100) else 0
        // bakiCount counts shops whose balance is not exactly zero.
        HishabDashboardMetrics(
            successPercent = healthScore,
            totalLent = gave,
            totalBorrowed = got,
            netBalance = gave - got,
            bakiCount = list.count { it.balance != 0.0 },
        )
    }

    /**
     * Stays null until getShopDetails loads a shop.
     */
    private val _currentShop = MutableStateFlow<HishabShop?>(null)
    val currentShop = _currentShop.asStateFlow()
    
    private val _entryTotals = MutableStateFlow(HishabShopEntryTotals())
    val entryTotals = _entryTotals.asStateFlow()

    fun addShop(name: String) { viewModelScope.launch { hishabDao.insertShop(HishabShop(shopName = name, userId = userId)) } }
    fun deleteShop(shop: HishabShop) { viewModelScope.launch { hishabDao.deleteShop(shop) } }
    
    fun getShopDetails(shopId: Long) { 
        viewModelScope.launch { 
            // Loads the shop first, then its totals, in the same coroutine, so both reflect the
            // same database state.
            _currentShop.value = hishabDao.getShopById(shopId)
            refreshEntryTotals(shopId)
        } 
    }
    
    fun getEntries(shopId: Long) = hishabDao.getEntriesForShop(shopId)
    
    /**
     * createdAt defaults to now. type must be CREDIT or PAYMENT to count in monthlyPoints.
     */
    fun addEntry(shopId: Long, amount: Double, type: String, note: String = "", createdAt: Long = System.currentTimeMillis()) { 
        viewModelScope.launch { 
            hishabDao.addEntryAndUpdateBalance(
                HishabEntry(
                    shopId = shopId, 
                    amount = amount, 
                    entryType = type, 
                    note = note, 
                    createdAt = createdAt
                )
            )
            // Refresh shop details to update balance and totals
            getShopDetails(shopId)
        } 
    }

    fun deleteEntry(entry: HishabEntry) {
        viewModelScope.launch {
            hishabDao.deleteEntryAndUpdateBalance(entry)
            // Refresh shop details to update balance and totals
            getShopDetails(entry.shopId)
        }
    }

    private suspend fun refreshEntryTotals(shopId: Long) {
        val totalCredit = hishabDao.getTotalCredit(shopId)
        val totalPayment = hishabDao.getTotalPayment(shopId)
        // A shop with no entries yields null sums, which are stored as 0.0.
        _entryTotals.value = HishabShopEntryTotals(credit = totalCredit ?: 0.0, payment = totalPayment ?: 0.0)
    }
}
