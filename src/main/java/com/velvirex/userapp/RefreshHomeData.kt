/*
 * Suspending shortcut that delegates straight to the home view model's refreshData.
 */
package com.velvirex.userapp

import com.velvirex.userapp.ui.home.HomeViewModel

internal suspend fun refreshHomeData(homeVm: HomeViewModel) = homeVm.refreshData()
