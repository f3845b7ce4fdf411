/*
 * Shows the home service entry screen: an orange top bar with a back button, a prompt, and two
 * tappable option cards. Each card only forwards its tap to the callback passed in, so the caller
 * decides which screen opens for cleaner or technician. HomeServiceOption draws one card from a
 * drawable id, a title, a subtitle and a click callback.
 */
package com.velvirex.userapp.ui.homeservice

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.theme.PrimaryOrange

/** Home service entry: the user picks a cleaner or a technician. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeServiceLandingScreen(onBack: () -> Unit, onCleanerClick: () -> Unit, onTechnicianClick: () -> Unit) {
    // The Scaffold's padding is applied before the screen's own 20 dp, so the content starts below
    // the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Home Service", color = Color.White, fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack, content = lambda1) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = PrimaryOrange),
            )
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // A static prompt; the column spaces it and both cards 16 dp apart.
            Text("What do you need at home?", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // The drawable id is passed straight to painterResource, so it must name a drawable
            // resource.
            HomeServiceOption(R.drawable.ic_cleaner, "Cleaner", "Home, kitchen and deep cleaning", onCleanerClick)
            HomeServiceOption(R.drawable.ic_technician, "Technician", "AC, electrician, plumber and appliances", onTechnicianClick)
        }
    }
}

/**
 * Draws one full-width white card, and the whole card, not only its text, takes the tap.
 */
@Composable
private fun HomeServiceOption(icon: Int, title: String, subtitle: String, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(2.dp),
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon has no description because the title text beside it names the option.
            Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(48.dp))
            Spacer(Modifier.width(16.dp))
            Column {
                Text(title, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text(subtitle, fontSize = 13.sp, color = Color.Gray)
            }
        }
    }
}
