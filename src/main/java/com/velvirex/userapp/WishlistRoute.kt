/*
 * Hosts the wishlist screen: the back action pops the back stack, and tapping a product navigates
 * to that product's detail route.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.WishlistScreen
import com.velvirex.userapp.ui.navigation.Screen

@Composable
fun AnimatedContentScope.WishlistRoute(it: NavBackStackEntry, navController: NavHostController) {
    WishlistScreen(
        onBack = { navController.popBackStack() },
        onProductClick = { product -> navController.navigate(Screen.ProductDetail.createRoute(product.id ?: "")) }
    )
}
