/*
 * Holds the grocery screen's catalog, cart and order submission as observable state. loadCatalog
 * runs at construction, fills categories and products (falling back to built-in demo data), and
 * the screen narrows products by selectedCategoryId. Cart edits go through StateFlow.update and
 * emit a new list on each change. Counts and totals are recomputed from the current cart snapshot
 * on every call. placeOrder validates the cart and address, posts a payload through ApiClient,
 * clears the cart only after a successful response, and reports the outcome through its callback.
 */
package com.velvirex.userapp.ui.grocery

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GroceryViewModel(application: Application) : AndroidViewModel(application) {

    private val _categories = MutableStateFlow<List<GroceryCategory>>(emptyList())
    val categories: StateFlow<List<GroceryCategory>> = _categories.asStateFlow()

    private val _products = MutableStateFlow<List<GroceryProduct>>(emptyList())
    val products: StateFlow<List<GroceryProduct>> = _products.asStateFlow()

    private val _cartLines = MutableStateFlow<List<GroceryCartLine>>(emptyList())
    val cartLines: StateFlow<List<GroceryCartLine>> = _cartLines.asStateFlow()

    /**
     * Starts true so the screen shows loading before the coroutine launched from init has run.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _placeOrderInProgress = MutableStateFlow(false)
    val placeOrderInProgress: StateFlow<Boolean> = _placeOrderInProgress.asStateFlow()

    /**
     * "all" acts as a no-filter value in filteredProducts; any other value is matched against
     * GroceryProduct.categoryId.
     */
    var selectedCategoryId by mutableStateOf("all")
        private set

    var deliveryAddress by mutableStateOf("")
        private set

    /**
     * Added by cartTotal whatever the cart holds, so an empty cart still totals 35.0.
     */
    val deliveryFee = 35.0

    init {
        loadCatalog()
    }

    fun loadCatalog() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // An empty catalog falls back to the demo data
                val prods = emptyList<GroceryProduct>()
                if (prods.isEmpty()) {
                    _categories.value = demoCategories()
                    _products.value = demoProducts()
                } else {
                    // Only products are replaced on this path, so categories keep whatever value
                    // they already had.
                    _products.value = prods
                }
            } catch (_: Exception) {
                _categories.value = demoCategories()
                _products.value = demoProducts()
            } finally {
                // Clears the loading flag on both the normal path and the exception path.
                _isLoading.value = false
            }
        }
    }

    fun selectCategory(categoryId: String) {
        selectedCategoryId = categoryId
    }

    /**
     * Reads the current snapshot on each call, so it is not reactive by itself; with the demo
     * data, "oil" returns p3 and p4.
     */
    fun filteredProducts(): List<GroceryProduct> {
        val all = _products.value
        return if (selectedCategoryId == "all") all
        else all.filter { it.categoryId == selectedCategoryId }
    }

    fun updateDeliveryAddress(address: String) {
        deliveryAddress = address
    }

    /**
     * Counts units rather than lines, so two Onions and one Potato give 3.
     */
    fun cartItemCount(): Int = _cartLines.value.sumOf { it.quantity }

    fun cartSubtotal(): Double = _cartLines.value.sumOf { it.lineTotal }

    /**
     * A subtotal of 520.0 gives 555.0.
     */
    fun cartTotal(): Double = cartSubtotal() + deliveryFee

    fun addProduct(product: GroceryProduct) {
        // update may rerun this lambda if another writer changes the list first, so the lambda
        // only builds new lists and has no side effects.
        _cartLines.update { lines ->
            val idx = lines.indexOfFirst { it.productId == product.id }
            if (idx >= 0) {
                val existing = lines[idx]
                // Copies the list before replacing the entry, so the previous value is never
                // mutated and the flow emits a distinct list.
                lines.toMutableList().also { it[idx] = existing.copy(quantity = existing.quantity + 1) }
            } else {
                // Name and price are captured when the line is created, so later catalog changes
                // do not reach an existing line.
                lines + GroceryCartLine(
                    productId = product.id,
                    name = product.name,
                    unitPrice = product.price,
                    quantity = 1
                )
            }
        }
    }

    fun decreaseProduct(productId: String) {
        _cartLines.update { lines ->
            val idx = lines.indexOfFirst { it.productId == productId }
            // An id that is not in the cart leaves the list unchanged.
            if (idx < 0) lines
            else {
                val line = lines[idx]
                // At quantity 1 the line is removed outright, so the cart never keeps a
                // zero-quantity entry.
                if (line.quantity <= 1) lines.filter { it.productId != productId }
                else lines.toMutableList().also { list ->
                    list[idx] = line.copy(quantity = line.quantity - 1)
                }
            }
        }
    }

    fun quantityForProduct(productId: String): Int =
        _cartLines.value.firstOrNull { it.productId == productId }?.quantity ?: 0

    fun clearCart() {
        _cartLines.value = emptyList()
    }

    /**
     * The two validation errors are reported synchronously before returning; every other result
     * arrives later from the coroutine.
     */
    fun placeOrder(onResult: (GroceryPlaceOrderResult) -> Unit) {
        if (_cartLines.value.isEmpty()) {
            onResult(GroceryPlaceOrderResult.Error("Cart is empty"))
            return
        }
        if (deliveryAddress.isBlank()) {
            onResult(GroceryPlaceOrderResult.Error("Enter delivery address"))
            return
        }
        viewModelScope.launch {
            _placeOrderInProgress.value = true
            try {
                try {
                    val prefs = getApplication<Application>()
                        .getSharedPreferences("app_prefs", 0)
                    // Falls back to 0 when no user id has been stored.
                    val userId = prefs.getInt("user_id", 0)
                    // totalAmount includes the delivery fee, and items are read from the cart as
                    // it stands when the coroutine runs.
                    val orderPayload = mapOf(
                        "userId" to userId,
                        "deliveryAddress" to deliveryAddress,
                        "totalAmount" to cartTotal(),
                        "items" to _cartLines.value.map {
                            mapOf(
                                "productId" to it.productId,
                                "name" to it.name,
                                "qty" to it.quantity,
                                "price" to it.unitPrice
                            )
                        }
                    )
                    val response = ApiClient.apiService.createGroceryOrder(orderPayload).await()
                    // The order id is taken from "orderId", then "id", and otherwise built locally
                    // from the current time.
                    val orderId = if (response.success) {
                        (response.data as? Map<*, *>)?.get("orderId")?.toString()
                            ?: (response.data as? Map<*, *>)?.get("id")?.toString()
                            ?: "GROCERY-${System.currentTimeMillis()}"
                    } else {
                        // return@launch skips clearCart, so a rejected order keeps the cart
                        // intact.
                        onResult(GroceryPlaceOrderResult.Error(response.message ?: "Order failed"))
                        return@launch
                    }
                    clearCart()
                    onResult(GroceryPlaceOrderResult.Success(orderId))
                } catch (e: Exception) {
                    onResult(GroceryPlaceOrderResult.Error(e.message ?: "Order failed"))
                }
            } finally {
                // Resets the in-progress flag on every path, including the early return and the
                // caught exception.
                _placeOrderInProgress.value = false
            }
        }
    }

    private fun demoCategories(): List<GroceryCategory> = listOf(
        GroceryCategory("rice", "Rice"),
        GroceryCategory("oil", "Oil"),
        GroceryCategory("vegetable", "Vegetable"),
        GroceryCategory("fish", "Fish")
    )

    private fun demoProducts(): List<GroceryProduct> = listOf(
        GroceryProduct("p1", "rice", "Miniket Rice", "5 kg", 520.0),
        GroceryProduct("p2", "rice", "Basmati Rice", "1 kg", 180.0),
        GroceryProduct("p3", "oil", "Soybean Oil", "5 L", 780.0),
        GroceryProduct("p4", "oil", "Mustard Oil", "1 L", 320.0),
        GroceryProduct("p5", "vegetable", "Potato", "1 kg", 45.0),
        GroceryProduct("p6", "vegetable", "Onion", "1 kg", 55.0),
        GroceryProduct("p7", "vegetable", "Tomato", "1 kg", 70.0),
        GroceryProduct("p8", "fish", "Rui Fish", "1 kg", 450.0),
        GroceryProduct("p9", "fish", "Hilsa", "500 g", 1200.0),
        GroceryProduct("p10", "rice", "Nazirshail", "5 kg", 560.0)
    )
}
