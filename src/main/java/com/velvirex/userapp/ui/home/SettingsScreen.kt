/*
 * Draws the settings page: a header with the signed-in user's name and contact, four card sections
 * of tappable rows, a language picker dialog and the home bottom bar. State comes from
 * SettingsViewModel (user, biometric flag, biometric error) and from LocaleUtils for the saved
 * language. Each row's click handler is built from onNavigate, the view model, the context or the
 * activity. Choosing a new language saves it and recreates the activity. A biometric error is
 * shown as a toast and then cleared through the view model. SettingsSection, SettingsRow and
 * SettingsDivider give every card the same layout.
 */
package com.velvirex.userapp.ui.home

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.LocaleUtils
import com.velvirex.userapp.utils.findActivity

/**
 * Pairs each language code with its label written in that language. The list feeds both the picker
 * rows and the Language row's subtitle.
 */
private val LANGUAGES = listOf("en" to "English", "bn" to "বাংলা")

/**
 * Settings hub. Rows that lead elsewhere hand a route to onNavigate; Log out clears the session
 * and then runs onLogout. The last six callbacks drive the bottom bar.
 */
@Composable
fun SettingsScreen(
    onBackClick: () -> Unit,
    onLogout: () -> Unit,
    onNavigate: (String) -> Unit,
    onHomeClick: () -> Unit,
    onOrdersClick: () -> Unit,
    onWalletClick: () -> Unit,
    onProfileClick: () -> Unit,
    onRewardsClick: () -> Unit,
    onUpgradeClick: () -> Unit,
    viewModel: SettingsViewModel = viewModel()
) {
    val context = LocalContext.current
    // May be null when the context is not backed by an activity. In that case the language change
    // and the two rows built from the activity all receive null.
    val activity = context.findActivity()
    // The user, the biometric flag and the biometric error are collected as Compose state, so each
    // emission redraws the screen.
    val user by viewModel.user.collectAsState()
    val isBiometricEnabled by viewModel.isBiometricEnabled.collectAsState()
    val biometricError by viewModel.biometricError.collectAsState()
    // Local to this composition. It opens from the Language row and closes on the dialog button,
    // on dismissal or on a row pick.
    var showLanguageDialog by remember { mutableStateOf(false) }
    // Read from storage on every recomposition rather than remembered, so it reflects the latest
    // saved choice. It marks the selected radio button and picks the row subtitle.
    val currentLanguage = LocaleUtils.getSavedLanguage(context)

    // Biometric availability or the stored PIN may have changed while another screen was open.
    LaunchedEffect(Unit) { viewModel.refreshBiometricState() }

    // Keyed on the error value, so a toast appears once per new value, after which the view model
    // is asked to clear it.
    LaunchedEffect(biometricError) {
        biometricError?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            viewModel.clearBiometricError()
        }
    }

    if (showLanguageDialog) {
        // The dialog's only button cancels. Picking a language happens by tapping a row, which
        // also closes the dialog.
        AlertDialog(
            onDismissRequest = { showLanguageDialog = false },
            confirmButton = {
                TextButton(onClick = { showLanguageDialog = false }) { Text("Cancel") }
            },
            title = { Text("Language") },
            text = {
                Column {
                    LANGUAGES.forEach { (code, label) ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    showLanguageDialog = false
                                    // Tapping the language already in use just closes the dialog,
                                    // with no save and no recreate.
                                    if (code != currentLanguage) {
                                        // The choice is saved first; recreating the activity then
                                        // reloads every string in the new language.
                                        LocaleUtils.setLocale(context, code)
                                        // With no activity, the choice is still saved but nothing
                                        // is recreated here.
                                        activity?.recreate()
                                    }
                                }
                                .padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // onClick is null so the radio button takes no taps of its own. The
                            // row's clickable handles selection instead.
                            RadioButton(
                                selected = code == currentLanguage,
                                onClick = null,
                                colors = RadioButtonDefaults.colors(selectedColor = primaryOrange)
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(label, fontSize = 16.sp)
                        }
                    }
                }
            }
        )
    }

    // Hands the page background and darkIcons = true to the status bar helper so the bar matches
    // the page.
    MatchPageStatusBar(settingsPageBg, darkIcons = true)
    Scaffold(
        containerColor = settingsPageBg,
        topBar = {
            VelvirexTopBar(
                title = "Settings",
                onBackClick = onBackClick,
                backgroundColor = settingsPageBg,
                contentColor = settingsInk
            )
        },
        bottomBar = {
            HomeBottomNav(
                onHomeClick = onHomeClick,
                onOrdersClick = onOrdersClick,
                onWalletClick = onWalletClick,
                onProfileClick = onProfileClick,
                onRewardsClick = onRewardsClick,
                onUpgradeClick = onUpgradeClick,
                activeTab = "none"
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // No header is drawn at all while the user is null.
            user?.let {
                Column(modifier = Modifier.padding(horizontal = 4.dp)) {
                    Text(it.fullName.orEmpty(), color = settingsInk, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    // A null or blank phone falls back to the email. For example, a blank phone
                    // with an email set shows the email. When both are empty, nothing is shown
                    // below the name.
                    val contact = it.phone?.takeIf { p -> p.isNotBlank() } ?: it.email.orEmpty()
                    if (contact.isNotBlank()) {
                        Text(contact, color = Color(0xFF6B7280), fontSize = 13.sp)
                    }
                }
            }

            SettingsSection("Account & security") {
                // Like the other navigation rows, Change PIN has no trailing content, and its
                // handler is built from onNavigate alone.
                SettingsRow(Icons.Default.Lock, "Change PIN", onClick = SettingsChangePinAction(onNavigate))
                SettingsDivider()
                // The row and its switch share one toggle action. The row passes the opposite of
                // the current flag, so tapping anywhere on the row does what flipping the switch
                // would.
                SettingsRow(
                    icon = Icons.Default.Fingerprint,
                    title = "Fingerprint login",
                    subtitle = "Unlock with biometrics instead of your PIN",
                    onClick = { BiometricToggleAction(viewModel)(!isBiometricEnabled) }
                ) {
                    // The checked value follows the view model's flag, so the switch only moves
                    // when that flag changes, not on a tap alone.
                    Switch(
                        checked = isBiometricEnabled,
                        onCheckedChange = BiometricToggleAction(viewModel),
                        colors = SwitchDefaults.colors(checkedTrackColor = primaryOrange)
                    )
                }
                SettingsDivider()
                SettingsRow(Icons.Default.Security, "Security & Privacy", onClick = SecurityPrivacyNavigationAction(onNavigate))
            }

            SettingsSection("Preferences") {
                // A saved code that is missing from LANGUAGES shows English as the subtitle.
                SettingsRow(
                    icon = Icons.Default.Language,
                    title = "Language",
                    subtitle = LANGUAGES.firstOrNull { it.first == currentLanguage }?.second ?: "English",
                    onClick = { showLanguageDialog = true }
                )
                SettingsDivider()
                // Unlike the other navigation rows, this handler also gets the context.
                SettingsRow(Icons.Default.Notifications, "Notifications", onClick = NotificationSettingsAction(context, onNavigate))
                SettingsDivider()
                // This handler and the App updates handler take the activity, and receive null
                // when there is none.
                SettingsRow(
                    Icons.Default.NotificationsActive,
                    "Incoming call alerts",
                    subtitle = "Allow full-screen call alerts",
                    onClick = OpenFullScreenIntentSettingsAction(activity)
                )
                SettingsDivider()
                SettingsRow(
                    Icons.Default.SystemUpdate,
                    "App updates",
                    subtitle = "Allow installing app updates",
                    onClick = OpenInstallPermissionSettingsAction(activity)
                )
                SettingsDivider()
                SettingsRow(Icons.Default.Storage, "Storage & Data", onClick = StorageNavigationAction(onNavigate))
            }

            SettingsSection("About") {
                SettingsRow(Icons.AutoMirrored.Filled.Help, "Help & Support", onClick = SupportNavigationAction(onNavigate))
                SettingsDivider()
                SettingsRow(Icons.Default.Info, "About Us", onClick = AboutUsNavigationAction(onNavigate))
                SettingsDivider()
                SettingsRow(Icons.Default.Description, "Terms & Conditions", onClick = TermsNavigationAction(onNavigate))
                SettingsDivider()
                SettingsRow(Icons.Default.PrivacyTip, "Privacy Policy", onClick = PrivacyPolicyNavigationAction(onNavigate))
            }

            // A null title gives this card no heading.
            SettingsSection(null) {
                SettingsRow(
                    Icons.Default.Delete,
                    "Delete Account",
                    tint = Color(0xFFEF4444),
                    onClick = DeleteAccountNavigationAction(onNavigate)
                )
                SettingsDivider()
                // Log Out shares the red tint with Delete Account. Its handler gets both the view
                // model and onLogout.
                SettingsRow(
                    Icons.AutoMirrored.Filled.ExitToApp,
                    "Log Out",
                    tint = Color(0xFFEF4444),
                    onClick = LogoutAction(viewModel, onLogout)
                )
            }
        }
    }
}

/**
 * Draws an optional grey heading over a flat white rounded card. The rows and dividers passed in
 * stack vertically inside the card.
 */
@Composable
private fun SettingsSection(title: String?, content: @Composable () -> Unit) {
    Column {
        title?.let {
            Text(
                it,
                color = Color(0xFF6B7280),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(start = 4.dp, bottom = 8.dp)
            )
        }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            Column { content() }
        }
    }
}

@Composable
private fun SettingsDivider() {
    // The 56dp start inset equals the row's 16dp padding plus its 28dp icon box and 12dp gap, so
    // the line begins under the titles rather than under the icons.
    HorizontalDivider(modifier = Modifier.padding(start = 56.dp), color = Color(0xFFF0F0F0))
}

/**
 * Draws one settings line. The tint colours the icon, its 8% backdrop and the title alike, which
 * is how the red rows differ from the rest.
 */
@Composable
private fun SettingsRow(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    tint: Color = settingsInk,
    onClick: () -> Unit,
    trailing: (@Composable () -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 28dp square around an 18dp icon leaves a 5dp margin on each side.
        Box(
            modifier = Modifier
                .size(28.dp)
                .background(tint.copy(alpha = 0.08f), RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(18.dp))
        }
        Spacer(modifier = Modifier.width(12.dp))
        // Weight 1 makes the text column take the width left over, which pushes any trailing
        // content to the end.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = tint, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            subtitle?.let { Text(it, color = Color(0xFF9CA3AF), fontSize = 12.sp) }
        }
        // Only rows given trailing content, such as the fingerprint switch, draw anything here.
        trailing?.invoke()
    }
}
