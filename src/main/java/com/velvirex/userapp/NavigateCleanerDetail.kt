/*
 * Callback that adds the service id as a path segment, so id "s1" navigates to cleaner_detail/s1.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class NavigateCleanerDetail(
    private val navController: NavHostController
) : Function1<String, Unit> {
    override fun invoke(serviceId: String) {
        navController.navigate("cleaner_detail/$serviceId")
    }
}
