package com.velvirex.userapp.ui.medical

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.auth.ConsumeWalletPinResult
import com.velvirex.userapp.utils.FileUtils
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Order medicine with a prescription photo: pick the photo, enter the delivery address, authorize the
 * delivery fee with the wallet PIN; the photo is uploaded and the order placed with the PIN.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MedicalPrescriptionScreen(
    onBack: () -> Unit,
    onOpenOrderHeader: () -> Unit,
    navController: NavController?,
    vm: MedicalViewModel,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val config by vm.config.collectAsState()
    // Kept while the wallet PIN screen is on top, which disposes this one.
    val selectedUri = rememberSaveable { mutableStateOf<Uri?>(null) }
    val uploading = remember { mutableStateOf(false) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) selectedUri.value = uri
    }
    ConsumeWalletPinResult(navController) { pin ->
        val uri = selectedUri.value ?: return@ConsumeWalletPinResult
        uploading.value = true
        scope.launch {
            val auth = AuthRepository(context)
            val url = uploadPrescription(context, vm.userId, uri)
            if (url != null) vm.prescriptionUrl = url
            val placed = url != null && vm.createPrescriptionOrder(auth.userName, auth.savedPhone, pin)
            uploading.value = false
            Toast.makeText(context, if (placed) "Medicine order placed" else "Could not place the order", Toast.LENGTH_SHORT).show()
            if (placed) onOpenOrderHeader()
        }
    }
    val fee = config?.settings?.prescriptionDeliveryFee ?: 49.0
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Order with prescription") },
                navigationIcon = { MedicalPrescriptionBackIconContent(onBack)() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MedicalTheme.background),
            )
        },
        bottomBar = {
            Button(
                onClick = MedicalPrescriptionSubmitClick(vm, navController, context, selectedUri),
                enabled = !uploading.value,
                modifier = Modifier.fillMaxWidth().padding(16.dp).height(52.dp),
                shape = RoundedCornerShape(26.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MedicalTheme.blue),
            ) { MedicalPrescriptionSubmitLabel(uploading)(this) }
        },
        containerColor = MedicalTheme.background,
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Column(
                Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(16.dp)).background(MedicalTheme.blueLight)
                    .clickable(onClick = OpenImagePickerFromCardClick(picker)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    if (selectedUri.value == null) "Tap to upload your prescription" else "Prescription selected",
                    color = MedicalTheme.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                )
                if (selectedUri.value != null) {
                    Row {
                        TextButton(onClick = OpenImagePickerClick(picker)) { Text("Change photo") }
                        TextButton(onClick = ClearSelectedUriClick(selectedUri)) { Text("Remove photo") }
                    }
                }
            }
            OutlinedTextField(
                value = vm.deliveryAddress,
                onValueChange = MedicalPrescriptionDeliveryAddressChanged(vm),
                label = { Text("Delivery address") },
                modifier = Modifier.fillMaxWidth(),
            )
            MedicalPrescriptionDeliveryFeeLabel("৳${fee.toInt()}")()
        }
    }
}

/** Uploads the picked photo (POST upload, type "prescription") and returns its URL path, or null. */
private suspend fun uploadPrescription(context: Context, userId: Int, uri: Uri): String? = runCatching {
    val file = FileUtils.getFileFromUri(context, uri) ?: return null
    val mime = context.contentResolver.getType(uri) ?: "image/jpeg"
    val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(mime.toMediaTypeOrNull()))
    val response = ApiClient.getApiService().uploadImage(
        "prescription",
        userId.toString().toRequestBody("text/plain".toMediaTypeOrNull()),
        "prescription".toRequestBody("text/plain".toMediaTypeOrNull()),
        part,
    ).await()
    JSONObject(response.string()).optString("url").ifBlank { null }
}.getOrNull()
