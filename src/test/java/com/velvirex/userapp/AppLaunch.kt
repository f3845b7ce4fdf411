package com.velvirex.userapp

import android.content.Context
import android.os.Handler
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.velvirex.stub.StandInServer
import com.velvirex.userapp.data.repository.AuthRepository
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/** A new install pointed at the stand-in through the app's own setting, then started from MainActivity. */
fun launchApp(server: StandInServer, prepare: (Context) -> Unit = {}): ActivityScenario<MainActivity> {
    val context: Context = ApplicationProvider.getApplicationContext()
    // Robolectric makes a new Application for each test, but lifecycle keeps the first one in
    // AndroidViewModelFactory's singleton, so view models of a later test would use a dead app.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
    // The same holds for the chat database: a device's app process starts without it.
    com.velvirex.userapp.db.ChatDatabase::class.java.getDeclaredField("INSTANCE")
        .apply { isAccessible = true }.set(null, null)
    // FileProvider keeps each authority's folders for the process, but each test's app has folders of its own.
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
        .apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    // A device creates the manifest's content providers before the app starts; Robolectric leaves
    // that to the test, so Firebase's init provider is created here as the device would.
    if (FirebaseApp.getApps(context).isEmpty()) {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.velvirex.userapp.firebaseinitprovider")
    }
    context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().clear().commit()
    AuthRepository(context).saveCustomBaseUrl(server.baseUrl)
    // Home's prayer-times card asks the stand-in, not the outside API.
    context.getSharedPreferences("namaz_prefs", Context.MODE_PRIVATE).edit()
        .putString("namaz_api_base", "http://127.0.0.1:${server.port}").commit()
    prepare(context)
    return ActivityScenario.launch(MainActivity::class.java)
}

/** The NavHost's controller, found among the activity's lifecycle observers (NavHost registers it there). */
fun MainActivity.navController(): NavHostController {
    val observers = LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }.get(lifecycle)
    return (observers as Iterable<*>).firstNotNullOf { e ->
        val o = (e as Map.Entry<*, *>).key!!
        o.javaClass.declaredFields.firstNotNullOfOrNull { f -> f.isAccessible = true; f.get(o) as? NavHostController }
    }
}

/** Welcome → Sign in → the account and its PIN → Home greets the user by first name. */
fun ComposeTestRule.signIn(account: String, pin: String, firstName: String) {
    waitForText("Sign in")
    onNodeWithText("Sign in").performClick()
    waitForText("Phone or e-mail")
    onNodeWithText("Phone or e-mail").performTextInput(account)
    onNodeWithText("PIN").performTextInput(pin)
    onNodeWithText("Log in").performClick()
    waitForText("Hello, $firstName")
}

/**
 * A compose rule for screens whose rememberCoroutineScope coroutines navigate after a network call (the
 * wallet PIN gate). The compose test's own default, which the other tests pass as EmptyCoroutineContext,
 * runs effects on an unconfined dispatcher, so such a coroutine resumes on the IO thread that answered it
 * and navigates off the main thread; on a device it resumes on the main thread, as it does on this dispatcher.
 *
 * Robolectric empties the main looper after each test while the app's threads still run. A state write
 * from one of them just before that leaves Compose's UI dispatcher waiting for a message that is gone:
 * no snapshot change is applied after it, and every later test of the run never gets idle. So each test
 * first hands the dispatcher that message again.
 */
@OptIn(ExperimentalTestApi::class)
fun appComposeRule(effectContext: CoroutineContext = StandardTestDispatcher()): ComposeTestRule =
    createEmptyComposeRule(effectContext).let { rule ->
        object : ComposeTestRule by rule {
            override fun apply(base: Statement, description: Description): Statement = object : Statement() {
                override fun evaluate() {
                    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
                    fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name)
                        .apply { isAccessible = true }.get(dispatcher)
                    val handler = field("handler") as Handler
                    val message = field("dispatchCallback") as Runnable
                    if (field("scheduledTrampolineDispatch") == true && !handler.hasCallbacks(message)) handler.post(message)
                    rule.apply(base, description).evaluate()
                }
            }
        }
    }

/** Waits for the text; on timeout the failure names what the screen shows instead. */
fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 15_000) = try {
    waitUntil(timeoutMs) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
} catch (e: ComposeTimeoutException) {
    throw AssertionError("\"$text\" not shown; the screen shows: " + onAllNodes(isRoot()).printToString(Int.MAX_VALUE), e)
}

/** Waits for a control with the text to be enabled: one that the app disables while a request is in flight or loading. */
fun ComposeTestRule.waitForEnabled(text: String, timeoutMs: Long = 15_000) =
    waitUntil(timeoutMs) { onAllNodes(hasText(text) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }

/** The app debounces and polls on the test clock and the main looper's clock: lets both run while waiting for the text. */
fun ComposeTestRule.waitRunning(text: String, timeoutMs: Long = 30_000) {
    val end = System.currentTimeMillis() + timeoutMs
    while (onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()) {
        if (System.currentTimeMillis() > end) waitForText(text, 1)
        mainClock.advanceTimeBy(500)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        waitForIdle()
        Thread.sleep(50)
    }
}
