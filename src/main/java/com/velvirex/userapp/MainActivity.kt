package com.velvirex.userapp

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.compose.ReportDrawn
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.theme.VELVIREXTheme
import com.velvirex.userapp.utils.DeepLinkHandler
import com.velvirex.userapp.utils.FacebookAuthBridge
import com.velvirex.userapp.utils.GoogleAuthBridge
import com.velvirex.userapp.utils.LocaleUtils

class MainActivity : FragmentActivity() {

    companion object {
        // Set once the emulator-only splash clearing loop has run.
        @Volatile
        internal var emulatorSplashNudged = false
    }

    private val googleSignInLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            GoogleAuthBridge.onActivityResult(result.resultCode, result.data)
        }

    // Non-null while a deep link or notification route is waiting to be consumed.
    internal val pendingNavigate: MutableState<String?> = mutableStateOf(null)

    override fun attachBaseContext(newBase: Context) {
        val context = LocaleUtils.applyLocale(newBase)
        super.attachBaseContext(context)
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Deep link first, then the notification "navigate_to" extra as fallback.
        val deepRoute = DeepLinkHandler.routeFromIntent(intent)
        if (deepRoute != null) {
            pendingNavigate.value = deepRoute
        } else {
            val notifRoute = intent.getStringExtra("navigate_to")
            if (notifRoute != null) {
                pendingNavigate.value = notifRoute
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        FacebookAuthBridge.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Recursively walks the view hierarchy under [root] and removes any view whose
     * class name contains "SplashScreen" (case-insensitive) from its parent.
     */
    internal fun removeStuckSplashViews(root: View) {
        val name = root.javaClass.name
        if (name.contains("SplashScreen", ignoreCase = true)) {
            // Detach the splash view itself; its children go with it.
            (root.parent as? ViewGroup)?.removeView(root)
            return
        }
        if (root is ViewGroup) {
            // Snapshot children before iterating, since removeView() changes childCount.
            val children = (0 until root.childCount).map { root.getChildAt(it) }
            children.forEach { removeStuckSplashViews(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Never keep the splash on screen and remove its view as soon as the exit starts.
        val splashScreen = installSplashScreen()
        splashScreen.setKeepOnScreenCondition { false }
        splashScreen.setOnExitAnimationListener { splashScreenView ->
            splashScreenView.remove()
        }

        super.onCreate(savedInstanceState)

        // Opaque white window background and no translucent system bars.
        window.setFormat(PixelFormat.OPAQUE)
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        // Lay content out inside the system bar insets (no edge-to-edge).
        WindowCompat.setDecorFitsSystemWindows(window, true)

        // Read the persisted login state so the status bar gets the right color from the first frame.
        val isAuthenticated = try {
            AuthRepository(this).isLoggedIn()
        } catch (_: Exception) {
            false
        }
        val headerColor = if (isAuthenticated)
            android.graphics.Color.parseColor("#F95C00")  // brand orange for signed-in users
        else
            android.graphics.Color.WHITE                  // white for unauthenticated screens
        window.statusBarColor = headerColor
        window.navigationBarColor = android.graphics.Color.WHITE
        androidx.core.view.WindowCompat.getInsetsController(window, window.decorView).apply {
            // Light icons on dark orange background; dark icons on white background
            isAppearanceLightStatusBars = !isAuthenticated
            isAppearanceLightNavigationBars = true
        }
        overridePendingTransition(0, 0)

        GoogleAuthBridge.launch = { signInIntent -> googleSignInLauncher.launch(signInIntent) }
        // Deep link route first.
        val routeFromData = DeepLinkHandler.routeFromIntent(intent)
        if (routeFromData != null) {
            pendingNavigate.value = routeFromData
        } else {
            // Fallback: notification launcher intent extras
            pendingNavigate.value = intent?.getStringExtra("navigate_to")
        }

        setContent {
            ReportDrawn()
            VELVIREXTheme(false) {
                MainActivityContent(activity = this@MainActivity, splashScreen = splashScreen)
            }
        }
    }


}

@Composable
internal fun rememberOldBookVm(): com.velvirex.userapp.ui.oldbook.OldBookViewModel {
    val activity = LocalContext.current as FragmentActivity
    return viewModel(
        viewModelStoreOwner = activity,
        key = "old_book_funnel_vm"
    )
}

@Composable
internal fun rememberBrandingVm(): com.velvirex.userapp.ui.branding.BrandingViewModel {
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
