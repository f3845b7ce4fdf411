/*
 * Gives each home-service funnel a CleanerViewModel scoped to the activity and sets it to the
 * funnel's service kind.
 */
package com.velvirex.userapp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
internal fun rememberHomeServiceVm(kind: String): com.velvirex.userapp.ui.cleaner.CleanerViewModel {
    val activity = LocalContext.current as FragmentActivity
    // Any kind other than "technician" uses the cleaner key and so shares the cleaner instance.
    val key = if (kind == "technician") "technician_funnel_vm" else "cleaner_funnel_vm"
    val vm: com.velvirex.userapp.ui.cleaner.CleanerViewModel = viewModel(
        viewModelStoreOwner = activity,
        key = key
    )
    // Runs again only when kind changes, not on every recomposition.
    LaunchedEffect(kind) {
        vm.configureServiceKind(kind)
    }
    return vm
}
