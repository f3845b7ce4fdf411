/*
 * Checks that the app registers exactly one HOST_APDU_SERVICE service, that it is MyHCEService
 * guarded by BIND_NFC_SERVICE, and that it answers a SELECT for the AID declared in its metadata.
 * The AID is read from the service's aid-filter XML and built into a command, which is sent to a
 * service instance created by Robolectric.
 */
package com.velvirex.userapp

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.cardemulation.HostApduService
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.velvirex.userapp.services.MyHCEService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.xmlpull.v1.XmlPullParser

/** Tap to pay: the NFC stack finds the card-emulation service by its AID and exchanges APDUs with it. */
@RunWith(AndroidJUnit4::class)
class TapToPayTest {

    @Test
    fun aReaderSelectingTheWalletsAidGetsTheCardIdentifier() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // As the NFC stack does: the services bound by HOST_APDU_SERVICE, with their AID groups.
        val info = context.packageManager
            .queryIntentServices(Intent(HostApduService.SERVICE_INTERFACE).setPackage(context.packageName), PackageManager.GET_META_DATA)
            .single().serviceInfo
        assertEquals(MyHCEService::class.java.name, info.name)
        assertEquals("android.permission.BIND_NFC_SERVICE", info.permission)
        val parser = info.loadXmlMetaData(context.packageManager, HostApduService.SERVICE_META_DATA)
        var aid: String? = null
        // Walks every parser event to the end of the document, so if several aid-filter tags
        // exist, the last one's name wins.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "aid-filter") {
                aid = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name")
            }
        }
        // Hex pairs become bytes: "A00102" gives three bytes, so the length byte in the command
        // below would be 3.
        val aidBytes = aid!!.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        // SELECT-by-name header bytes, then the AID length, then the AID itself.
        val select = byteArrayOf(0x00, 0xA4.toByte(), 0x04, 0x00, aidBytes.size.toByte()) + aidBytes

        val service = Robolectric.buildService(MyHCEService::class.java).create().get()
        assertArrayEquals("VAST-WALLET-PLATINUM-1234".toByteArray() + byteArrayOf(0x90.toByte(), 0x00),
            service.processCommandApdu(select, null))
        // A null command gets a two-byte status reply with no card identifier.
        assertArrayEquals(byteArrayOf(0x6F, 0x00), service.processCommandApdu(null, null))
    }
}
