package com.velvirex.userapp.utils

import com.velvirex.userapp.models.ShopProduct

/** The product a list screen opened, handed to the product detail screen. */
object ProductSession {
    @Volatile
    var current: ShopProduct? = null
}
