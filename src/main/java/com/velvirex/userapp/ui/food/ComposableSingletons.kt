/*
 * Holds four fixed composable lambdas for the food search screen as shared values, so one instance
 * can be reused rather than rebuilt on each recomposition. Two supply the search field's
 * placeholder and its orange leading icon, one draws the padded row shown when a search finds
 * nothing, and one draws a white back arrow.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.ui.theme.textSecondary

/**
 * Each lambda takes no outside state and reads only string resources and theme colours, so a
 * single instance can serve every caller.
 */
internal object ComposableSingletons {
    // Search field placeholder
    val `lambda-1`: @Composable () -> Unit = {
        Text(stringResource(R.string.food_search_hint), color = textSecondary)
    }

    // Search field leading icon
    val `lambda-2`: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = null, tint = primaryOrange)
    }

    // Empty search result row
    val `lambda-3`: @Composable LazyItemScope.() -> Unit = {
        Text(
            stringResource(R.string.food_no_results),
            modifier = Modifier.fillMaxWidth().padding(32.dp),
            color = textSecondary,
            fontSize = 15.sp,
        )
    }

    // Back navigation icon
    val `lambda-4`: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
    }
}
