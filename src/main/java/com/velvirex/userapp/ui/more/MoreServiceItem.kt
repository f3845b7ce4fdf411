/*
 * Service entry holding resource ids, a route, and a coming-soon flag that is false by default.
 */
package com.velvirex.userapp.ui.more

data class MoreServiceItem(
    val titleRes: Int,
    val subtitleRes: Int,
    val iconRes: Int,
    val route: String,
    val comingSoon: Boolean = false
)
