/*
 * Holds the state for a branding-kit screen: the pack catalog, the user's orders, one selected
 * pack, one active order, and Compose-observed brief, loading and error fields. Each network
 * method launches on viewModelScope, runs a blocking execute() call on Dispatchers.IO, and writes
 * the body's data into a StateFlow only when its success flag is true. selectPack should follow
 * loadPacks so the catalog lookup can show a pack at once, before the detail fetch replaces it.
 * The cart builder, price and id accessors and the download URL all read the current selection or
 * the signed-in user id.
 */
package com.velvirex.userapp.ui.branding

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.CartItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * State for the Branding Kits hub: pack list, orders, the selected pack and
 * the brief used at checkout.
 */
class BrandingViewModel(app: Application) : AndroidViewModel(app) {

    private val api = ApiClient.getApiService()
    private val auth = AuthRepository(app)

    private val _packs = MutableStateFlow<List<BrandPack>>(emptyList())
    val packs: StateFlow<List<BrandPack>> = _packs.asStateFlow()

    private val _orders = MutableStateFlow<List<BrandOrder>>(emptyList())
    val orders: StateFlow<List<BrandOrder>> = _orders.asStateFlow()

    private val _selectedPack = MutableStateFlow<BrandPack?>(null)
    val selectedPack: StateFlow<BrandPack?> = _selectedPack.asStateFlow()

    /**
     * Keeps the running detail fetch so a newer selection cancels it; otherwise a slow earlier
     * response could overwrite the newer pack.
     */
    private var selectPackJob: Job? = null

    private val _activeOrder = MutableStateFlow<BrandOrder?>(null)
    val activeOrder: StateFlow<BrandOrder?> = _activeOrder.asStateFlow()

    /**
     * Unlike isLoading and errorMessage, brief has a public setter, so screens edit it directly.
     */
    var brief by mutableStateOf(BrandBrief())

    var isLoading by mutableStateOf(false)
        private set

    var errorMessage by mutableStateOf<String?>(null)
        private set

    fun loadPacks() {
        viewModelScope.launch {
            isLoading = true
            errorMessage = null
            try {
                val response = withContext(Dispatchers.IO) { api.getBrandKitPacks().execute() }
                // A null body also counts as failure, so the else branch falls back to the generic
                // message.
                if (response.body()?.success == true) {
                    _packs.value = response.body()?.data ?: emptyList()
                } else {
                    errorMessage = response.body()?.message ?: "Failed to load packs"
                }
            } catch (e: Exception) {
                errorMessage = ApiClient.friendlyConnectError(e)
            } finally {
                isLoading = false
            }
        }
    }

    /** Selects [packId] from the loaded catalog and refreshes it from the API. */
    fun selectPack(packId: String) {
        // If packs are not loaded yet or the id is absent, the selection is null until the fetch
        // below succeeds.
        _selectedPack.value = _packs.value.find { it.id == packId }
        selectPackJob?.cancel()
        selectPackJob = viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { api.getBrandKitPack(packId).execute() }
                if (response.body()?.success == true) {
                    // Null data leaves the catalog value in place.
                    response.body()?.data?.let { _selectedPack.value = it }
                }
            } catch (_: Exception) { /* keep catalog value */ }
        }
    }

    fun loadOrders() {
        viewModelScope.launch {
            val userId = auth.getCurrentUserId()
            // With no signed-in user (id zero or below) nothing is requested and the orders list
            // keeps its old value; this method never touches isLoading.
            if (userId <= 0) return@launch
            try {
                val response = withContext(Dispatchers.IO) { api.getBrandKitOrders(userId).execute() }
                if (response.body()?.success == true) {
                    _orders.value = response.body()?.data ?: emptyList()
                }
            } catch (e: Exception) {
                errorMessage = ApiClient.friendlyConnectError(e)
            }
        }
    }

    fun loadOrder(id: String) {
        viewModelScope.launch {
            val currentUserId = auth.getCurrentUserId()
            try {
                // Unlike loadOrders, the request is still sent when signed out, with a null
                // userId.
                val userId = currentUserId.takeIf { it > 0 }
                val response = withContext(Dispatchers.IO) { api.getBrandKitOrder(id, userId).execute() }
                if (response.body()?.success == true) {
                    _activeOrder.value = response.body()?.data
                }
            } catch (e: Exception) {
                errorMessage = ApiClient.friendlyConnectError(e)
            }
        }
    }

    /** Builds a single CartItem payload for [selectedPack]. */
    fun buildCartItems(): List<CartItem> {
        // Nothing selected gives an empty list rather than a zero-priced item.
        val pack = _selectedPack.value ?: return emptyList()
        return listOf(
            CartItem(
                menuItemId = 0,
                name = pack.name,
                price = pack.price,
                quantity = 1,
                brandKitPackId = pack.id,
            )
        )
    }

    /**
     * Returns 0.0 when no pack is selected.
     */
    fun selectedPrice(): Double = _selectedPack.value?.price ?: 0.0

    fun packId(): String? = _selectedPack.value?.id

    /** Direct download URL for an order, or null when no user is signed in. */
    fun downloadOrderUrl(orderId: String): String? {
        val userId = auth.getCurrentUserId()
        if (userId <= 0) return null
        // trimEnd drops trailing slashes, so a base ending in "/api/" with order 7 and user 42
        // gives ".../api/branding-kits/orders/7/download?userId=42".
        return ApiClient.currentBaseUrl.trimEnd('/') +
            "/branding-kits/orders/$orderId/download?userId=$userId"
    }
}
