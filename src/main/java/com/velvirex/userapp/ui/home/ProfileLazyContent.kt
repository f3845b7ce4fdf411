/*
 * Builds the body of a profile lazy list as a LazyListScope lambda that adds two items, a header
 * banner and then the profile details. The banner is an orange 170dp Box holding a back button
 * wired to onBackClick, a centered title and a wave image pinned to its bottom edge. The user
 * state, avatar launcher, upload flag and add-address callback pass unchanged to
 * profileDetailsItem. The State objects are forwarded without being read here, so this function
 * never reads their values itself.
 */
package com.velvirex.userapp.ui.home

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R
import com.velvirex.userapp.models.User
import com.velvirex.userapp.ui.theme.primaryOrange

internal fun profileLazyContent(
    onBackClick: () -> Unit,
    user: State<User?>,
    avatarPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    isUploadingAvatar: State<Boolean>,
    onAddAddressClick: () -> Unit,
): LazyListScope.() -> Unit {
    return {
        item {
            val bannerHeight = 170.dp
            // TopStart is only the default placement, which puts the back button at the top-left;
            // the title and wave image set their own alignment.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(bannerHeight)
                    .background(primaryOrange),
                contentAlignment = Alignment.TopStart
            ) {
                IconButton(
                    onClick = onBackClick,
                    modifier = Modifier
                        .padding(start = 16.dp, top = 10.dp)
                        .size(40.dp)
                ) {
                    backIcon()
                }
                // Its own TopCenter alignment overrides the Box default, and the 18dp top padding
                // keeps it level with the 40dp button padded 10dp from the top.
                Text(
                    text = "User Profile",
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 18.dp),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )

                // Drawn last, so it sits on top of the bottom 80dp of the 170dp banner, well below
                // the title. FillBounds stretches the drawable to the full width and 80dp height
                // without keeping its aspect ratio.
                Image(
                    painter = painterResource(id = R.drawable.smooth_wave),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(80.dp)
                        .align(Alignment.BottomCenter),
                    contentScale = ContentScale.FillBounds
                )
            }
        }
        item {
            // profileDetailsItem returns a lambda, and the trailing parentheses call it
            // immediately inside this item's composable scope.
            profileDetailsItem(
                user = user,
                avatarPicker = avatarPicker,
                isUploadingAvatar = isUploadingAvatar,
                onAddAddressClick = onAddAddressClick
            )()
        }
    }
}
