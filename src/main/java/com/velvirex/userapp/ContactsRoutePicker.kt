/*
 * Shows the contacts list as a picker destination. A picked contact's phone and name are stored
 * under two keys in the saved state of the entry beneath, and then this entry is popped so that
 * entry can read them.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.chat.ContactsScreen

/** Picker mode: hands the picked contact back to the previous back stack entry. */
internal class ContactsRoutePicker(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Both keys are set before the pop, because after popping, previousBackStackEntry points
        // at a different entry.
        ContactsScreen(
            onBackClick = { navController.popBackStack() },
            onContactPicked = { phone, name ->
                navController.previousBackStackEntry?.savedStateHandle?.apply {
                    set("picked_contact_phone", phone)
                    set("picked_contact_name", name)
                }
                navController.popBackStack()
            }
        )
    }
}
