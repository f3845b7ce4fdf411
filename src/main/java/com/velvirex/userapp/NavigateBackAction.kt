/*
 * Wraps a navigation controller as a no-argument callback that pops the back stack.
 */
package com.velvirex.userapp

private class NavigateBackAction(
    private val navController: androidx.navigation.NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
