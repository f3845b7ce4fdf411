/*
 * Opens the drawer from a plain callback; DrawerState.open suspends, so it is launched in the
 * supplied coroutine scope.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DrawerOpenAction(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : Function0<Unit> {

    override fun invoke() {
        scope.launch { drawerState.open() }
    }

}
