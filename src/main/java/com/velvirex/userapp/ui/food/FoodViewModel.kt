/*
 * Holds the state of a food-ordering screen flow: the restaurant list, the menu of the opened
 * restaurant, a cart, and delivery details. These are exposed as read-only StateFlows and as
 * Compose state with private setters. Restaurants and menus come from built-in demo lists, and
 * loadRestaurants runs on construction. Each cart edit goes through MutableStateFlow.update, which
 * replaces the list with a new one. placeOrder checks the cart and the address, sends a map
 * payload built from the cart and its total through ApiClient, clears the cart on success, and
 * reports the outcome through a callback.
 */
package com.velvirex.userapp.ui.food

import android.app.Application
import android.content.Context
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

class FoodViewModel(application: Application) : AndroidViewModel(application) {

    private val _restaurants = MutableStateFlow<List<FoodRestaurant>>(emptyList())
    val restaurants: StateFlow<List<FoodRestaurant>> = _restaurants.asStateFlow()

    private val _menuCategories = MutableStateFlow<List<FoodMenuCategory>>(emptyList())
    val menuCategories: StateFlow<List<FoodMenuCategory>> = _menuCategories.asStateFlow()

    private val _menuItems = MutableStateFlow<List<FoodMenuItem>>(emptyList())
    val menuItems: StateFlow<List<FoodMenuItem>> = _menuItems.asStateFlow()

    private val _cartLines = MutableStateFlow<List<FoodCartLine>>(emptyList())
    val cartLines: StateFlow<List<FoodCartLine>> = _cartLines.asStateFlow()

    /**
     * Starts true so the UI shows loading until the first loadRestaurants call reaches its finally
     * block.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _placeOrderInProgress = MutableStateFlow(false)
    val placeOrderInProgress: StateFlow<Boolean> = _placeOrderInProgress.asStateFlow()

    /**
     * These are Compose state rather than flows, and they can be written only through the update
     * methods and openRestaurant below.
     */
    var deliveryAddress by mutableStateOf("")
        private set
    var selectedRestaurantId by mutableStateOf<String?>(null)
        private set
    var selectedRestaurantName by mutableStateOf("")
        private set
    var locationLabel by mutableStateOf("Dhaka, Bangladesh")
        private set

    init {
        loadRestaurants()
    }

    fun updateDeliveryAddress(address: String) {
        deliveryAddress = address
    }

    fun updateLocationLabel(label: String) {
        locationLabel = label
    }

    fun loadRestaurants() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val list = emptyList<FoodRestaurant>()
                // ifEmpty substitutes the demo restaurants whenever the list is empty.
                _restaurants.value = list.ifEmpty { demoRestaurants() }
            } catch (_: Exception) {
                _restaurants.value = demoRestaurants()
            } finally {
                // Runs on both success and exception, so the loading flag is always cleared.
                _isLoading.value = false
            }
        }
    }

    fun openRestaurant(restaurantId: String) {
        selectedRestaurantId = restaurantId
        // Gives an empty name when the id is not in the currently loaded restaurant list.
        selectedRestaurantName = _restaurants.value.find { it.id == restaurantId }?.name.orEmpty()
        _menuCategories.value = demoMenuCategories()
        // Item ids are derived from the restaurant id, so the cart can hold items keyed to the
        // menu that was open when they were added.
        _menuItems.value = demoMenuItems(restaurantId)
    }

    /**
     * Sums quantities rather than counting lines, e.g. lines with quantities 2 and 3 give 5.
     */
    fun cartItemCount(): Int = _cartLines.value.sumOf { it.quantity }

    fun cartSubtotal(): Double = _cartLines.value.sumOf { it.lineTotal }

    /**
     * The default fee is computed at call time, e.g. a subtotal of 640.0 with restaurant r1 (fee
     * 35) gives 675.0.
     */
    fun cartTotal(deliveryFee: Int = currentDeliveryFee()): Double =
        cartSubtotal() + deliveryFee

    fun currentDeliveryFee(): Int {
        // Falls back to 40 when no restaurant is selected or the selected id is not in the list.
        val id = selectedRestaurantId ?: return 40
        return _restaurants.value.find { it.id == id }?.deliveryFee ?: 40
    }

    fun addToCart(item: FoodMenuItem) {
        _cartLines.update { lines ->
            val index = lines.indexOfFirst { it.itemId == item.id }
            if (index >= 0) {
                val existing = lines[index]
                // Copies the read-only list so the flow receives a new list with the bumped
                // quantity.
                lines.toMutableList().apply {
                    set(index, existing.copy(quantity = existing.quantity + 1))
                }
            } else {
                // A new item is appended with quantity 1, so lines keep the order in which items
                // were first added.
                lines + FoodCartLine(
                    itemId = item.id,
                    name = item.name,
                    unitPrice = item.price,
                    quantity = 1
                )
            }
        }
    }

    fun decreaseCartItem(itemId: String) {
        _cartLines.update { lines ->
            val index = lines.indexOfFirst { it.itemId == itemId }
            // An unknown id leaves the cart unchanged.
            if (index < 0) return@update lines
            val line = lines[index]
            // Removes the line at quantity 1 instead of keeping a zero-quantity entry.
            if (line.quantity <= 1) {
                lines.filterNot { it.itemId == itemId }
            } else {
                lines.toMutableList().apply {
                    set(index, line.copy(quantity = line.quantity - 1))
                }
            }
        }
    }

    fun increaseCartItem(itemId: String) {
        // Does nothing when the id is not in the current menu, which openRestaurant replaces on
        // each call.
        val menuItem = _menuItems.value.find { it.id == itemId } ?: return
        if (_cartLines.value.any { it.itemId == itemId }) {
            _cartLines.update { lines ->
                lines.map { if (it.itemId == itemId) it.copy(quantity = it.quantity + 1) else it }
            }
        } else {
            addToCart(menuItem)
        }
    }

    /**
     * Returns 0 for items that are not in the cart.
     */
    fun quantityForItem(itemId: String): Int =
        _cartLines.value.find { it.itemId == itemId }?.quantity ?: 0

    fun clearCart() {
        _cartLines.value = emptyList()
    }

    fun placeOrder(onResult: (FoodPlaceOrderResult) -> Unit) {
        // Validation runs before launching, so these errors reach the callback synchronously on
        // the caller's thread.
        if (_cartLines.value.isEmpty()) {
            onResult(FoodPlaceOrderResult.Error("Cart is empty"))
            return
        }
        if (deliveryAddress.isBlank()) {
            onResult(FoodPlaceOrderResult.Error("Enter delivery address"))
            return
        }

        viewModelScope.launch {
            _placeOrderInProgress.value = true
            try {
                val prefs = getApplication<Application>().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                // Sends 0 when no user id has been stored.
                val userId = prefs.getInt("user_id", 0)
                val payload = mapOf(
                    "userId" to userId,
                    "restaurantId" to (selectedRestaurantId ?: ""),
                    "deliveryAddress" to deliveryAddress,
                    "totalAmount" to cartTotal(),
                    "items" to _cartLines.value.map {
                        mapOf(
                            "itemId" to it.itemId,
                            "name" to it.name,
                            "qty" to it.quantity,
                            "price" to it.unitPrice
                        )
                    }
                )
                val response = ApiClient.apiService.createFoodOrder(payload).await()
                // The order id is taken from data.orderId, then from data.id, and otherwise a
                // timestamp id such as "FOOD-1700000000000" is generated.
                val orderId = if (response.success) {
                    val data = response.data as? Map<*, *>
                    data?.get("orderId")?.toString()
                        ?: data?.get("id")?.toString()
                        ?: "FOOD-${System.currentTimeMillis()}"
                } else {
                    onResult(FoodPlaceOrderResult.Error(response.message ?: "Order failed"))
                    // Exits without clearing the cart; the finally block still resets the progress
                    // flag.
                    return@launch
                }
                // The cart is cleared only after a successful response, before the caller is
                // notified.
                clearCart()
                onResult(FoodPlaceOrderResult.Success(orderId))
            } catch (e: Exception) {
                // Any exception from payload building, the request, or await is reported as an
                // Error, and the cart is left intact.
                onResult(FoodPlaceOrderResult.Error(e.message ?: "Order failed"))
            } finally {
                _placeOrderInProgress.value = false
            }
        }
    }

    private fun demoRestaurants(): List<FoodRestaurant> = listOf(
        FoodRestaurant("r1", "Khana Ghar", "Bangladeshi · Biryani", 4.7, "32–38", 35),
        FoodRestaurant("r2", "Burger Hub", "Fast Food · Burgers", 4.5, "30–40", 40),
        FoodRestaurant("r3", "Spice Route", "Indian · Curry", 4.6, "35–45", 45),
        FoodRestaurant("r4", "Green Bowl", "Healthy · Salads", 4.4, "30–35", 30),
        FoodRestaurant("r5", "Pizza Corner", "Italian · Pizza", 4.3, "38–45", 50)
    )

    private fun demoMenuCategories(): List<FoodMenuCategory> = listOf(
        FoodMenuCategory("popular", "Popular"),
        FoodMenuCategory("mains", "Mains"),
        FoodMenuCategory("sides", "Sides"),
        FoodMenuCategory("drinks", "Drinks")
    )

    private fun demoMenuItems(restaurantId: String): List<FoodMenuItem> {
        // take(2) keeps at most the first two characters, so "r3" yields ids "r3_1" through
        // "r3_8".
        val prefix = restaurantId.take(2)
        return listOf(
            FoodMenuItem("${prefix}_1", "popular", "Chef Special Platter", "Best seller", 320.0),
            FoodMenuItem("${prefix}_2", "popular", "Family Combo", "Serves 3–4", 580.0),
            FoodMenuItem("${prefix}_3", "mains", "Grilled Chicken", "With rice", 260.0),
            FoodMenuItem("${prefix}_4", "mains", "Beef Tehari", "Dhaka style", 220.0),
            FoodMenuItem("${prefix}_5", "sides", "French Fries", "Crispy", 120.0),
            FoodMenuItem("${prefix}_6", "sides", "Coleslaw", "Fresh", 80.0),
            FoodMenuItem("${prefix}_7", "drinks", "Mango Lassi", "500 ml", 90.0),
            FoodMenuItem("${prefix}_8", "drinks", "Mineral Water", "500 ml", 25.0)
        )
    }
}
