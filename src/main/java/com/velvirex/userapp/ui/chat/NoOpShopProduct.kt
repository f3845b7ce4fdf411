/*
 * A callback that accepts a shop product and ignores it.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ShopProduct

private val noOpShopProduct: (ShopProduct) -> Unit = {}
