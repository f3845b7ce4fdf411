package com.velvirex.userapp

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
private fun rememberOldBookVm(): com.velvirex.userapp.ui.oldbook.OldBookViewModel {
    val activity = LocalContext.current as FragmentActivity
    return viewModel(
        viewModelStoreOwner = activity,
        key = "old_book_funnel_vm"
    )
}

@Composable
private fun rememberBrandingVm(): com.velvirex.userapp.ui.branding.BrandingViewModel {
    val activity = LocalContext.current as FragmentActivity
    return viewModel(
        viewModelStoreOwner = activity,
        key = "branding_kit_funnel_vm"
    )
}

@Composable
fun Greeting(name: String, modifier: Modifier = Modifier) {
    Text(
        text = "Welcome to $name",
        modifier = modifier
    )
}
