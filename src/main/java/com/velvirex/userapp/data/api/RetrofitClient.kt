package com.velvirex.userapp.data.api

import java.util.concurrent.ConcurrentHashMap

/** Per-order route snapshots kept while an order is live; dropped once its trip phase moves on. */
object RetrofitClient {
    private val orderRouteSnapshots = ConcurrentHashMap<String, List<Pair<Double, Double>>>()

    fun clearCachedOrderRouteSnapshot(orderId: String) {
        orderRouteSnapshots.remove(orderId)
    }
}
