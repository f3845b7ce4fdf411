package com.velvirex.userapp.data

import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.CheckoutQuote
import com.velvirex.userapp.models.CheckoutQuoteRequest
import com.velvirex.userapp.models.ShopCategory
import com.velvirex.userapp.models.ShopConfig
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.models.ShopStore
import com.velvirex.userapp.models.SliderItem
import com.velvirex.userapp.utils.ChatUtils

/** Fetches shop data from the API. Failures never throw: lists fall back to empty, single objects to null. */
class ShopRepository {
    /**
     * Looked up once when the repository is constructed, and every request below goes through it.
     */
    private val api: ApiService = ApiClient.getApiService()

    // Shop configuration
    suspend fun getConfig(): ShopConfig? = runCatching { api.getShopConfig().await().data }.getOrNull()

    // Shop categories
    suspend fun getCategories(): List<ShopCategory> = runCatching { api.getShopCategories().await().data ?: emptyList() }.getOrDefault(emptyList())

    // Banners with their image URL expanded to a full media URL; banners without an image are dropped
    suspend fun getBanners(): List<SliderItem> = runCatching {
        // A null data field counts as no banners, so the result is an empty list rather than a
        // failure.
        api.getShopBanners().await().data.orEmpty().mapNotNull { banner ->
            val url = ChatUtils.getFullMediaUrl(banner.imageUrl, "uploads/banners/").ifBlank { return@mapNotNull null }
            // This overwrites the banner object's own field instead of copying it, so imageUrl
            // already holds the full media URL when the banner is returned.
            banner.imageUrl = url
            // The same instance that came from the response is kept in the list.
            banner
        }
    }.getOrDefault(emptyList())

    // Products, optionally filtered by category, user, shop and search query, and sorted
    suspend fun getProducts(
        category: String? = null,
        userId: Int? = null,
        sort: String? = null,
        shopId: String? = null,
        query: String? = null
    ): List<ShopProduct> = runCatching { api.getShopProducts(category.orEmpty(), userId, sort, shopId, query).await().data ?: emptyList() }.getOrDefault(emptyList())

    // Single product by id
    suspend fun getProduct(id: String): ShopProduct? = runCatching { api.getShopProduct(id).await().data }.getOrNull()

    // Shop stores
    suspend fun getStores(): List<ShopStore> = runCatching { api.getShopStores().await().data ?: emptyList() }.getOrDefault(emptyList())

    /** Requests a checkout quote for the given request. */
    suspend fun getCheckoutQuote(request: CheckoutQuoteRequest): CheckoutQuote? = runCatching { api.getCheckoutQuote(request).await().data }.getOrNull()
}
