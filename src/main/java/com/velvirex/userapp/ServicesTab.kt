package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/** The home-service funnels a listing can open on. */
enum class ServicesTab { CLEANER, TECHNICIAN }

/** Content of a graph destination, as the NavHost's composable() gives it. */
internal typealias AnimatedContentCompose = @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit
