package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/** Declares a navigation argument as a string. */
internal object StringTypeArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        // Lets the destination read this argument with getString, as the listing does for
        // categoryId.
        builder.type = NavType.StringType
    }
}
