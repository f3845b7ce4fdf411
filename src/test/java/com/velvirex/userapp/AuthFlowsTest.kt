/*
 * Drives the app from launch through its sign-in and account flows against one StandInServer that
 * every test in the class shares, then checks both the screens and the server's recorded state.
 * Each test adds its own user with a distinct phone number, because users, OTPs and settings stay
 * on the server between tests. The e-mail and update tests put back the server values they change
 * in finally blocks. Helpers wrap the repeated steps: keypad taps that wait for idle after each
 * digit, OTP polling on the server, login, and the forgot-PIN path up to the code screen. The SMS
 * test builds a raw PDU byte by byte and hands it to the receiver the manifest declares.
 */
package com.velvirex.userapp

import android.Manifest
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.stub.GoogleAccountStandIn
import com.velvirex.stub.StandInServer
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.services.SmsReceiver
import com.velvirex.userapp.utils.ShareUrls
import java.io.ByteArrayOutputStream
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.annotation.GraphicsMode

/** Forgot PIN, SMS code autofill, Google sign-in, PIN setup from the wallet gate, phone binding, fingerprint unlock, links and the update prompt, from the program's start. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AuthFlowsTest {

    /**
     * The server starts before the first test and closes after the last, so anything one test adds
     * to it is still there for the next.
     */
    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() { server = StandInServer.start() }
        @AfterClass @JvmStatic fun stopServer() { server.close() }
    }

    @get:Rule val compose = appComposeRule()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** Taps the app's own number keypad (OTP and PIN setup). */
    private fun tapKeys(digits: String) = digits.forEach { d ->
        compose.onAllNodes(hasContentDescription(d.toString()) and hasClickAction()).onFirst().performClick()
        // Waiting after every digit lets the tap settle and the keypad recompose before the next
        // digit is looked up. onFirst picks one node when several carry the same description.
        compose.waitForIdle()
    }

    /** Taps the wallet PIN gate's keypad. */
    private fun tapWalletKeys(digits: String) = digits.forEach { d ->
        compose.onAllNodes(hasText(d.toString()) and hasClickAction()).onFirst().performClick()
        // The wallet gate's keys are matched by their visible text, not by a content description
        // as tapKeys does.
        compose.waitForIdle()
    }

    /**
     * Polls the server's OTP log until at least sends codes exist for this account and purpose,
     * then returns what lastOtpCode reports for that pair. With sends = 2 it waits for a second
     * send before reading. If nothing arrives within 15 s, waitUntil fails the test, and !! fails
     * it if no code is reported.
     */
    private fun awaitOtp(account: String, purpose: String, sends: Int = 1): String {
        compose.waitUntil(15_000) {
            server.state.otps.count { it.purpose == purpose && it.account == account } >= sends
        }
        return server.state.lastOtpCode(account, purpose)!!
    }

    /**
     * Replacement overwrites whatever the fields already hold, so a test can retry on the same
     * screen with another PIN, as the forgot-PIN test does after the wrong one.
     */
    private fun logIn(account: String, pin: String) {
        compose.onNodeWithText("Phone or e-mail").performTextReplacement(account)
        compose.onNodeWithText("PIN").performTextReplacement(pin)
        compose.onNodeWithText("Log in").performClick()
    }

    /** Welcome → Sign in → Forgot PIN? → SMS code sent → OTP screen. */
    private fun openForgotPinOtp(phone: String) {
        // The phone is typed here and then set again into Account Number by replacement. That
        // leaves the right number in the field whether or not the app carried it over.
        compose.onNodeWithText("Sign in").performClick()
        compose.onNodeWithText("Phone or e-mail").performTextInput(phone)
        compose.onNodeWithText("Forgot PIN?").performClick()
        compose.waitForText("Send OTP via")
        compose.onNodeWithText("Account Number").performTextReplacement(phone)
        compose.onNodeWithText("Send OTP").performClick()
        compose.waitForText("Verify OTP")
    }

    private fun resetPinTo(pin: String) {
        compose.waitForText("Update PIN")
        compose.onNodeWithText("New PIN").performTextInput(pin)
        compose.onNodeWithText("Confirm PIN").performTextInput(pin)
        compose.onNodeWithText("Update PIN").performClick()
    }

    @Test
    fun forgotPinResetsThePinAndOnlyTheNewOneLogsIn() {
        val phone = "01788888801"
        // The user starts with PIN 11111, which must stop working once the reset completes.
        val id = server.addUser(phone, null, "Tania Akter", "11111")
        launchApp(server).use {
            openForgotPinOtp(phone)
            tapKeys(awaitOtp(phone, "forgot_pin"))
            resetPinTo("22222")
            // The server has to hold the new PIN before the logins are tried, or the rejection
            // check below would prove nothing.
            compose.waitUntil(15_000) { server.state.user(id)!!.pin == "22222" }
            compose.waitForText("Log in")
            logIn(phone, "11111")
            compose.waitForText("Incorrect PIN")
            logIn(phone, "22222")
            compose.waitForText("Hello, Tania")
        }
        assertEquals("22222", server.state.user(id)!!.pin)
        // The reset must also have consumed the OTP, not only changed the PIN.
        assertTrue(server.state.latestOtp("forgot_pin", phone)!!.used)
        // A fresh AuthRepository, built after the app has closed, must still report a signed-in
        // user.
        assertTrue(AuthRepository(context).isLoggedIn())
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, numeric sender, 7-bit default alphabet) as a device's radio hands it over. */
    private fun deliverPdu(from: String, body: String): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(0x00)
        out.write(0x04)
        // The address length is the count of digits, not bytes: "16222" gives 5 here, although it
        // packs into 3 bytes below.
        out.write(from.length)
        out.write(0x81)
        // Digits go two per byte, with the earlier digit in the low nibble, and an odd count pads
        // the last high nibble with 0xF. For "16222" this gives 0x61, 0x22, 0xF2.
        for (i in from.indices step 2) {
            val lo = from[i] - '0'
            val hi = if (i + 1 < from.length) from[i + 1] - '0' else 0xF
            out.write((hi shl 4) or lo)
        }
        out.write(0x00)
        out.write(0x00)
        out.write(byteArrayOf(0x62, 0x21, 0x41, 0x22, 0x00, 0x00, 0x00))
        // The user-data length counts characters, not the packed bytes that follow.
        out.write(body.length)
        var acc = 0
        var bits = 0
        // acc holds the bits not yet written, and bits counts them. For "Yo", 'Y' (0x59) leaves 7
        // bits pending. 'o' (0x6F) makes acc 0x37D9 with 14 bits, so 0xD9 is written and 0x37
        // remains with 6 bits, flushed at the end.
        for (c in body) {
            // Only the low seven bits of each character are kept, so the body must use characters
            // whose codes fit in that range.
            acc = acc or ((c.code and 0x7F) shl bits)
            bits += 7
            while (bits >= 8) { out.write(acc and 0xFF); acc = acc ushr 8; bits -= 8 }
        }
        // Leftover bits fill one final byte whose unused high bits are zero.
        if (bits > 0) out.write(acc and 0xFF)
        return out.toByteArray()
    }

    @Test
    fun otpFromIncomingSmsFillsInTheCodeAndProceeds() {
        val phone = "01788888802"
        server.addUser(phone, null, "Rafi Hasan", "11111")
        launchApp(server).use {
            openForgotPinOtp(phone)
            val code = awaitOtp(phone, "forgot_pin")
            // Built as the platform delivers it: a "pdus" array of raw PDUs plus the "3gpp"
            // format. The code reaches the app only if the receiver parses these bytes.
            val sms = Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", arrayOf<Any>(deliverPdu("16222", "Your PIN reset code is $code. Do not share it.")) as java.io.Serializable)
                .putExtra("format", "3gpp")
            val pm = context.packageManager
            // Resolving the intent through the package manager checks the manifest registration.
            // The names found here are also what the receiver is instantiated from below.
            val receivers = pm.queryBroadcastReceivers(sms, 0).map { it.activityInfo.name }
            assertTrue("SmsReceiver not registered for SMS_RECEIVED: $receivers", SmsReceiver::class.java.name in receivers)
            val requested = pm.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
            // The manifest must request RECEIVE_SMS as well; orEmpty covers a package that
            // requests no permissions.
            assertTrue(Manifest.permission.RECEIVE_SMS in requested)
            // The system instantiates the manifest's receiver and hands it the broadcast.
            (Class.forName(receivers.first { it == SmsReceiver::class.java.name }).getDeclaredConstructor().newInstance() as BroadcastReceiver)
                .onReceive(context, sms)
            // No digit is typed in this test, so reaching Update PIN shows the code came from the
            // SMS. The server confirms it was verified.
            compose.waitForText("Update PIN")
            assertTrue(server.state.latestOtp("forgot_pin", phone)!!.verified)
            resetPinTo("33333")
            compose.waitUntil(15_000) { server.state.findByAccount(phone)!!.pin == "33333" }
        }
    }

    @Test
    fun aGoogleAccountOnTheDeviceSignsUpButAnEmailOfALocalAccountMustProveOwnership() {
        server.addUser("01788888810", "mina.das@example.com", "Mina Das", "12345")
        launchApp(server).use {
            // This device account's e-mail matches the local account added above, so sign-in must
            // stop at the ownership message.
            GoogleAccountStandIn.addAccount(context, server, "mina.das@example.com", "Mina Das")
            compose.onNodeWithText("Continue with Google").performClick()
            compose.waitForText("An account with this e-mail already exists. Please verify ownership to continue with that account.")
            // An e-mail the server has no account for goes on to sign-up, which begins with PIN
            // creation.
            GoogleAccountStandIn.addAccount(context, server, "omar.faruk@example.com", "Omar Faruk")
            compose.onNodeWithText("Continue with Google").performClick()
            compose.waitForText("Create your 5-digit PIN")
            tapKeys("97531")
            compose.waitForText("Confirm your PIN")
            tapKeys("97531")
            // ?. keeps polling through the time before the new account exists on the server.
            compose.waitUntil(15_000) { server.state.findByAccount("omar.faruk@example.com")?.pin == "97531" }
        }
        // The new account is recorded as a Google one, while the local account keeps its provider
        // and is not taken over.
        assertEquals("google", server.state.findByAccount("omar.faruk@example.com")!!.authProvider)
        assertEquals("local", server.state.findByAccount("mina.das@example.com")!!.authProvider)
    }

    @Test
    fun userWithoutPinSetsOneThroughTheWalletGate() {
        val phone = "01788888803"
        // The user signs in with a PIN first; the server's copy is removed only afterwards.
        val id = server.addUser(phone, null, "Kamal Uddin", "13579")
        launchApp(server).use {
            compose.onNodeWithText("Sign in").performClick()
            logIn(phone, "13579")
            compose.waitForText("Hello, Kamal")
            // The account's PIN is cleared on the server while the user stays signed in on the device.
            server.state.user(id)!!.pin = null
            compose.onNodeWithContentDescription("Notifications").performClick()
            compose.waitForText("Wallet")
            compose.onNodeWithText("Wallet").performClick()
            // Waits for a clickable "1", so the gate's keypad is on screen before any digit is
            // tapped.
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            // After five digits at the gate, the test expects the app to move to PIN creation,
            // since the server holds no PIN for this user.
            tapWalletKeys("24680")
            compose.waitForText("Create your 5-digit PIN")
            // Setup's own keypad is matched by content description, unlike the gate's.
            tapKeys("24680")
            compose.waitForText("Confirm your PIN")
            tapKeys("24680")
            compose.waitUntil(15_000) { server.state.user(id)!!.pin == "24680" }
            compose.waitForText("Make your account\neven faster")
        }
        assertEquals("24680", server.state.user(id)!!.pin)
    }

    @Test
    fun emailSignUpUserBindsAPhoneNumberAfterLogIn() {
        val email = "mina@mail.example"
        val phone = "01788888806"
        // The account has an e-mail and no phone, so the test expects a phone-binding screen after
        // login.
        val id = server.addUser(null, email, "Mina Rahman", "12345")
        // E-mail accounts exist where the server's sign-up rule allows e-mail; the app keeps that rule from
        // app/settings (Home stores it), and its login screen checks the account against it.
        val rule = server.state.settings["signup_requirement"]
        // The previous value is saved so the finally block can restore it for later tests on this
        // server.
        server.state.settings["signup_requirement"] = "EITHER"
        // The lambda gets a Context and writes the same rule into app_prefs. commit writes
        // synchronously rather than in the background.
        try { launchApp(server) { ctx ->
            ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("signup_requirement", "EITHER").commit()
        }.use {
            compose.onNodeWithText("Sign in").performClick()
            logIn(email, "12345")
            compose.waitForText("Secure Your Vast Global Account")
            compose.onNodeWithText("Mobile number").performTextInput(phone)
            compose.onNodeWithText("Send OTP").performClick()
            compose.waitForText("Verify mobile number")
            // The phone screen sends a code and the OTP screen sends another; the latest one counts, and
            // the keypad takes digits once the screen has its answer.
            val code = awaitOtp(phone, "bind_phone", sends = 2)
            // The button turning enabled is the moment the test waits for before typing the code.
            compose.waitForEnabled("Try WhatsApp")
            tapKeys(code)
            compose.waitForText("Hello, Mina")
        } } finally { server.state.settings["signup_requirement"] = rule }
        val user = server.state.user(id)
        assertNotNull(user)
        // The server must have bound exactly the phone typed and marked it verified.
        assertEquals(phone, user!!.phone)
        assertTrue(user.phoneVerified)
        val repo = AuthRepository(context)
        assertTrue(repo.isLoggedIn())
        // A fresh repository must no longer ask for phone verification.
        assertTrue(!repo.isPhoneVerificationRequired())
    }

    @Test
    fun aNewerBuildOnTheServerIsOfferedDownloadedAndHandedToTheInstaller() {
        // 150,000 bytes, each its index mod 251. The final comparison checks the downloaded file
        // byte for byte, not only its size.
        val apk = ByteArray(150_000) { (it % 251).toByte() }
        // The server's release is exactly one versionCode above the installed build, so it is
        // newer than what runs.
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        server.state.appRelease = mapOf("versionCode" to installed + 1, "versionName" to "9.1", "apkAvailable" to true,
            "apkUrl" to server.putUpload("apk/app-9.1.apk", apk), "changelog" to "Faster checkout")
        // The package manager shadow reports that this app may request package installs.
        shadowOf(context.packageManager).setCanRequestPackageInstalls(true)
        val app = shadowOf(context as Application)
        var install: Intent? = null
        try { launchApp(server).use {
            compose.waitForText("Update available (9.1)")
            compose.onNodeWithText("Update now").performClick()
            // The download resumes on the screen's clock; the installer follows any other screen started (a permission request)
            val end = System.currentTimeMillis() + 15_000
            while (install == null && System.currentTimeMillis() < end) {
                compose.mainClock.advanceTimeBy(100)
                compose.waitForIdle()
                install = generateSequence { app.nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
                Thread.sleep(20)
            }
        } } finally { server.state.appRelease = null }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // Reading the intent's URI through the content resolver must give back exactly the bytes
        // the server served.
        assertArrayEquals(apk, context.contentResolver.openInputStream(install!!.data!!)!!.readBytes())
    }

    @Test
    fun aSmartLinkOpensTheScreenItsServerTargetNames() {
        // The server maps the code eid24 to this target; the test expects it to open the Mobile
        // Recharge screen.
        server.state.smartLinks["eid24"] = "https://recharge.brandsite.example/operator/gp"
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(ShareUrls.smartLink("eid24")))
        // The manifest must route the smart link to MainActivity. This is checked before any
        // screen runs.
        assertEquals(MainActivity::class.java.name, context.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val phone = "01788888807"
        server.addUser(phone, null, "Rafi Hasan", "12345")
        // Signing in first means the later launch from the link finds a signed-in app.
        launchApp(server).use {
            compose.onNodeWithText("Sign in").performClick()
            logIn(phone, "12345")
            compose.waitForText("Hello, Rafi")
        }
        // Opened from another app, the link starts the signed-in app on its screen.
        ActivityScenario.launch<MainActivity>(link.setClass(context, MainActivity::class.java)).use {
            compose.waitForText("Mobile Recharge")
        }
    }

    @Test
    fun fingerprintTurnedOnInSettingsUnlocksTheWalletWithTheStoredPin() {
        val phone = "01788888808"
        server.addUser(phone, null, "Nila Das", "97531")
        // The BiometricManager shadow reports that authentication is possible.
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        launchApp(server).use {
            compose.onNodeWithText("Sign in").performClick()
            logIn(phone, "97531")
            compose.waitForText("Hello, Nila")
            compose.onNodeWithContentDescription("Menu").performClick()
            compose.waitForText("Fingerprint login")
            compose.onNodeWithText("Fingerprint login").performScrollTo().performClick()
            // The toggle counts once a fresh repository reports biometrics enabled.
            compose.waitUntil(15_000) { AuthRepository(context).isBiometricEnabled() }
            // Goes back from the menu to Home through the activity's own dispatcher.
            it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            compose.waitForText("Hello, Nila")
            compose.onNodeWithContentDescription("Notifications").performClick()
            compose.waitForText("Wallet")
            compose.onNodeWithText("Wallet").performClick()
            compose.waitForText("Enter Your PIN to unlock wallet")
            compose.onNodeWithContentDescription("Use fingerprint").performClick()
            // Waits until the app has put up a BiometricPrompt before completing it successfully.
            compose.waitUntil(15_000) { ShadowBiometricPrompt.getCurrentPrompt() != null }
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            // The stored PIN went to users/pin/verify; the server opened the wallet for it.
            compose.waitForText("My Wallet")
        }
    }
}
