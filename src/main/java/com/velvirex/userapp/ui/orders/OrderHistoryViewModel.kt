/*
 * Loads the signed-in user's orders from the API, turns them into display rows, and exposes them
 * as flows filtered by a pending/finished tab and a service category. Private mutable flows hold
 * the raw list and the user's two selections. The public flows are derived from them with combine,
 * so they recompute whenever any input changes, and they stay active for five seconds after the
 * last collector leaves. A fetch starts at construction and runs again on refresh, and one finally
 * block clears both the loading and refreshing flags.
 */
package com.velvirex.userapp.ui.orders

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.models.OrderHistory
import com.velvirex.userapp.utils.OrderStatusHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class OrderHistoryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the stored "user_id"; a missing value reads as 0, which fetchOrders treats as no user.
     */
    private val prefs = application.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    private val _allOrders = MutableStateFlow<List<OrderHistory>>(emptyList())

    private val _isPendingSelected = MutableStateFlow(true)
    val isPendingSelected: StateFlow<Boolean> = _isPendingSelected.asStateFlow()

    private val _selectedCategory = MutableStateFlow("All")
    val selectedCategory: StateFlow<String> = _selectedCategory.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /**
     * The list is rebuilt from the orders alone; the selected category is combined in but its
     * value is ignored.
     */
    val availableCategories: StateFlow<List<String>> = combine(
        _allOrders,
        _selectedCategory
    ) { orders, _ ->
        buildCategoryList(orders)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), listOf("All"))

    /**
     * A null category matches only "All"; any other value is compared case-insensitively.
     */
    val filteredOrders: StateFlow<List<OrderHistory>> = combine(
        _allOrders,
        _isPendingSelected,
        _selectedCategory
    ) { orders, pending, category ->
        orders.filter { order ->
            val categoryMatch = category == "All" || order.category?.equals(category, ignoreCase = true) == true

            // The pending tab keeps pending statuses, and the other tab keeps both completed and
            // cancelled ones.
            val statusMatch = if (pending) {
                OrderStatusHelper.isPendingStatus(order.status)
            } else {
                OrderStatusHelper.isCompletedStatus(order.status) ||
                        OrderStatusHelper.isCancelledStatus(order.status)
            }

            categoryMatch && statusMatch
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Uses the same predicate as filteredOrders but not the selected tab, so both badge counts
     * reflect the current category at once.
     */
    val pendingCount: StateFlow<Int> = combine(
        _allOrders,
        _selectedCategory
    ) { orders, category ->
        countForTab(orders, category, pending = true)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    val completedCount: StateFlow<Int> = combine(
        _allOrders,
        _selectedCategory
    ) { orders, category ->
        countForTab(orders, category, pending = false)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    init {
        fetchOrders()
    }

    fun fetchOrders() {
        val userId = prefs.getInt("user_id", 0)
        // With no stored user nothing is launched and the loading and refreshing flags are not
        // touched.
        if (userId == 0) return

        viewModelScope.launch {
            // The spinner shows only when nothing is loaded yet; otherwise the old list stays
            // visible during the fetch.
            _isLoading.value = _allOrders.value.isEmpty()
            try {
                val response = ApiClient.getApiService().getUserOrders(userId).await()
                val orders = response.data
                // An unsuccessful response or null data keeps the previous list unchanged.
                if (response.success && orders != null) {
                    _allOrders.value = mapOrdersToHistory(orders)
                }
            } catch (_: Exception) {
                // On a failed call the orders already loaded are kept.
                if (_allOrders.value.isEmpty()) {
                    _allOrders.value = emptyList()
                }
            } finally {
                _isLoading.value = false
                _isRefreshing.value = false
            }
        }
    }

    fun refreshOrders() {
        // Set before the fetch so the fetch's finally block is what clears it.
        _isRefreshing.value = true
        fetchOrders()
    }

    /**
     * Orders without a usable id are dropped, and the rest are sorted newest first by their parsed
     * creation time.
     */
    private fun mapOrdersToHistory(orders: List<Order>): List<OrderHistory> {
        return orders
            .mapNotNull { it.toOrderHistory() }
            .sortedByDescending { OrderStatusHelper.parseCreatedAtMillis(it.createdAtRaw) }
    }

    private fun Order.toOrderHistory(): OrderHistory? {
        // Prefers the string orderId over the numeric id, then strips whitespace and leading '#'.
        // For example, " #A12 " becomes trackingId "A12" and orderId "#A12". If both ids are null,
        // the order is dropped.
        val rawId = (orderId ?: id?.toString())?.trim()?.trimStart('#') ?: return null
        if (rawId.isBlank()) return null

        // A missing status is treated as pending.
        val orderStatus = status ?: "pending"
        val category = OrderStatusHelper.normalizeCategory(serviceType)
        val pickup = pickupAddress?.takeIf { it.isNotBlank() } ?: "Pickup location"
        val dropoff = deliveryAddress?.takeIf { it.isNotBlank() } ?: "Delivery location"
        // A laundry order whose pickup equals its dropoff, ignoring case, shows "Laundry Service"
        // as its origin. Placeholder addresses never match each other.
        val displayPickup = if (
            category.equals("Laundry", ignoreCase = true) &&
            pickup.equals(dropoff, ignoreCase = true)
        ) {
            "Laundry Service"
        } else {
            pickup
        }

        return OrderHistory(
            trackingId = rawId,
            orderId = "#$rawId",
            origin = displayPickup,
            destination = dropoff,
            originDate = OrderStatusHelper.formatOrderDate(createdAt),
            destinationDate = OrderStatusHelper.formatOrderDate(updatedAt ?: createdAt),
            status = orderStatus,
            displayStatus = OrderStatusHelper.displayLabel(orderStatus, category),
            progressStage = OrderStatusHelper.progressStage(orderStatus),
            isCancelled = OrderStatusHelper.isCancelledStatus(orderStatus),
            totalAmount = totalAmount,
            category = category,
            serviceIconRes = OrderStatusHelper.serviceIconRes(category),
            createdAtRaw = createdAt
        )
    }

    /**
     * Categories are trimmed, blanks removed, de-duplicated case-sensitively and sorted, with
     * "All" always first.
     */
    private fun buildCategoryList(orders: List<OrderHistory>): List<String> {
        val serviceCategories = orders
            .mapNotNull { it.category?.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .sorted()
        return listOf("All") + serviceCategories
    }

    private fun countForTab(
        orders: List<OrderHistory>,
        category: String,
        pending: Boolean
    ): Int {
        return orders.count { order ->
            val categoryMatch = category == "All" || order.category?.equals(category, ignoreCase = true) == true
            val statusMatch = if (pending) {
                OrderStatusHelper.isPendingStatus(order.status)
            } else {
                OrderStatusHelper.isCompletedStatus(order.status) ||
                        OrderStatusHelper.isCancelledStatus(order.status)
            }
            categoryMatch && statusMatch
        }
    }

    fun setPendingSelected(pending: Boolean) {
        _isPendingSelected.value = pending
    }

    /**
     * The stored value is later matched case-insensitively, except "All", which must match
     * exactly.
     */
    fun setSelectedCategory(category: String) {
        _selectedCategory.value = category
    }
}
