/*
 * Renders a centered placeholder page: a white top bar with the given title and back action, then
 * an icon in a tinted circle, a fixed coming-soon heading, the caller's body text and a button.
 * Both the top bar's back arrow and the bottom button call the same onBack, so leaving the page is
 * handled in one place by the caller. The page keeps no state of its own; every varying part comes
 * from the four parameters.
 */
package com.velvirex.userapp.ui.more

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.primaryOrange

/** Placeholder page for a service that is announced but not open yet. */
@Composable
fun ComingSoonServiceScreen(
    title: String,
    body: String,
    iconRes: Int,
    onBack: () -> Unit,
) {
    MatchPageStatusBar(Color.White, true)
    // The Scaffold's inner padding is applied to the column before its own 32dp margin, so the
    // content clears the top bar first and then gets its margin.
    Scaffold(
        containerColor = Color.White,
        topBar = {
            VelvirexTopBar(
                title = title,
                onBackClick = onBack,
                backgroundColor = Color.White,
                contentColor = Color(0xFF111827)
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // A 112dp circle filled with the accent colour at 10% opacity; the 56dp icon is
            // centered inside it, leaving a 28dp ring on each side.
            Box(
                modifier = Modifier
                    .size(112.dp)
                    .background(primaryOrange.copy(alpha = 0.1f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // An unspecified tint keeps the drawable's own colours instead of recolouring it
                // with the content colour, and the null description marks it as decorative because
                // the title already names the service.
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    tint = Color.Unspecified,
                    modifier = Modifier.size(56.dp)
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            // The heading comes from a string resource and is the same for every service; only the
            // body text below it varies.
            Text(
                stringResource(R.string.more_coming_soon),
                color = primaryOrange,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                body,
                color = Color(0xFF6B7280),
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp
            )
            Spacer(modifier = Modifier.height(32.dp))
            // Calls the same onBack as the top bar's back arrow.
            BackToMoreButton(onBack)
        }
    }
}

@Composable
private fun BackToMoreButton(onClick: () -> Unit) {
    Button(
        onClick = onClick,
        content = { Text("Back to More", fontWeight = FontWeight.SemiBold) }
    )
}
