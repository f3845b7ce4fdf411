/*
 * Keeps chat media as files in per-kind folders under the app's external Documents directory, or
 * under internal storage when that is unavailable, and creates the folders on demand. Files enter
 * the library in four ways: copied from a content Uri, copied from another File, downloaded from a
 * URL, or re-encoded as a downscaled JPEG. Each of these names its output through newFile.
 * resolvePlayablePath prefers an existing local file, checks voice files by their header bytes,
 * and otherwise hands the path to ChatUtils.getFullMediaUrl. Voice downloads try each candidate
 * from voiceRemoteUrls in order until one yields audio-looking bytes, and most failures come back
 * as null or the source file rather than as exceptions.
 */
package com.velvirex.userapp.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.math.max
import kotlin.math.min

/**
 * On-device media library under Documents/Velvirex/Chat/{images,videos,voice,documents}.
 */
object VelvirexMediaStore {

    /**
     * Each folder value is the subdirectory name under the chat root; the per-kind fallback
     * extensions are repeated inline in copyFromUri, copyFile and cacheRemoteToLocal.
     */
    enum class Kind(val folder: String) {
        IMAGE("images"),
        VIDEO("videos"),
        VOICE("voice"),
        DOCUMENT("documents")
    }

    /** Maximum video size in bytes (80 MB). */
    const val MAX_VIDEO_BYTES = 80L * 1024L * 1024L

    /**
     * MAX_IMAGE_DIM is the longest side allowed after compressImageForUpload, and JPEG_QUALITY is
     * the 0 to 100 quality passed to Bitmap.compress.
     */
    private const val MAX_IMAGE_DIM = 1280
    private const val JPEG_QUALITY = 78

    fun chatRoot(context: Context): File {
        val docs = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            ?: context.filesDir
        val root = File(docs, "Velvirex/Chat")
        if (!root.exists()) root.mkdirs()
        return root
    }

    fun dir(context: Context, kind: Kind): File {
        val d = File(chatRoot(context), kind.folder)
        if (!d.exists()) d.mkdirs()
        return d
    }

    /**
     * A name is the timestamp to the second, an underscore, then the first 8 characters of a
     * random UUID, so two files made in the same second still differ; a leading dot is stripped,
     * so ".jpg" and "jpg" give the same name form.
     */
    fun newFile(context: Context, kind: Kind, extension: String): File {
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val ext = extension.removePrefix(".")
        return File(dir(context, kind), "${stamp}_${UUID.randomUUID().toString().take(8)}.$ext")
    }

    /**
     * The extension comes from preferredExt, then from the resolver's MIME type, then from the
     * kind's default; the result is null when the resolver gives no stream or anything throws.
     */
    fun copyFromUri(context: Context, uri: Uri, kind: Kind, preferredExt: String? = null): File? {
        return try {
            val ext = preferredExt ?: run {
                val ct = context.contentResolver.getType(uri)
                MimeTypeMap.getSingleton().getExtensionFromMimeType(ct)
                    ?: when (kind) {
                        Kind.IMAGE -> "jpg"
                        Kind.VIDEO -> "mp4"
                        Kind.VOICE -> "m4a"
                        Kind.DOCUMENT -> "bin"
                    }
            }
            val out = newFile(context, kind, ext)
            // The output stream is only opened once an input stream exists, so a null stream
            // returns null without creating the file.
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(out).use { output -> input.copyTo(output) }
            } ?: return null
            out
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Unlike copyFromUri, an I/O failure in copyTo is thrown to the caller rather than turned into
     * null.
     */
    fun copyFile(context: Context, source: File, kind: Kind): File {
        val ext = source.extension.ifBlank {
            when (kind) {
                Kind.IMAGE -> "jpg"
                Kind.VIDEO -> "mp4"
                Kind.VOICE -> "m4a"
                Kind.DOCUMENT -> "bin"
            }
        }
        val out = newFile(context, kind, ext)
        source.copyTo(out, overwrite = true)
        return out
    }

    /**
     * Downscale + JPEG compress for upload. Returns a new file in the images folder, or the source on failure.
     */
    fun compressImageForUpload(context: Context, source: File): File {
        return try {
            // The first decode only fills in the dimensions and allocates no pixels; on failure
            // outWidth and outHeight stay non-positive, so the loop leaves the sample size at 1.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(source.absolutePath, bounds)
            val w = bounds.outWidth
            val h = bounds.outHeight
            var sample = 1
            // The sample size doubles until both sides fit; for 4000x3000, 4000/2 is 2000, which
            // is still over 1280, while 4000/4 is 1000 and 3000/4 is 750, so the sample size is 4.
            while (w / sample > MAX_IMAGE_DIM || h / sample > MAX_IMAGE_DIM) sample *= 2

            val opts = BitmapFactory.Options().apply { inSampleSize = sample }
            // If the full decode fails, the original file is returned untouched.
            val raw = BitmapFactory.decodeFile(source.absolutePath, opts) ?: return source
            // scaleBitmap returns raw itself when both sides already fit, so raw is recycled only
            // when a separate scaled copy was made.
            val scaled = scaleBitmap(raw, MAX_IMAGE_DIM)
            if (scaled != raw) raw.recycle()

            val out = newFile(context, Kind.IMAGE, "jpg")
            FileOutputStream(out).use { fos ->
                scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos)
            }
            scaled.recycle()
            out
        } catch (e: Exception) {
            e.printStackTrace()
            source
        }
    }

    private fun scaleBitmap(src: Bitmap, maxDim: Int): Bitmap {
        val w = src.width
        val h = src.height
        if (w <= maxDim && h <= maxDim) return src
        // The longer side becomes maxDim and the other keeps the ratio: 2000x1000 gives ratio 0.64
        // and a size of 1280x640; coerceAtLeast stops very thin images from reaching zero pixels.
        val ratio = maxDim.toFloat() / max(w, h)
        val nw = (w * ratio).toInt().coerceAtLeast(1)
        val nh = (h * ratio).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(src, nw, nh, true)
    }

    /**
     * Resolve a playable path (absolute file path or HTTP URL).
     */
    fun resolvePlayablePath(localPath: String?, remotePath: String?, folderHint: String): String? {
        // A local file must exist and be non-empty; for voice hints it must also pass
        // isLikelyAudioFile, so a local file holding something like an HTML response is skipped in
        // favour of the remote path.
        if (!localPath.isNullOrBlank()) {
            val f = File(localPath)
            if (f.exists() && f.length() > 0) {
                if (kindFromHint(folderHint) != Kind.VOICE || isLikelyAudioFile(f)) {
                    return f.absolutePath
                }
            }
        }
        if (!remotePath.isNullOrBlank()) {
            if (remotePath.startsWith("/") || remotePath.startsWith("file:")) {
                val nf = File(remotePath.removePrefix("file://"))
                if (nf.exists() && nf.length() > 0) return nf.absolutePath
            }
            // A relative path that contains a separator and has no http or upload prefix is tried
            // as a file path before falling through to the URL.
            if (!remotePath.startsWith("http") && remotePath.contains(File.separator) &&
                !remotePath.startsWith("uploads/") && !remotePath.startsWith("user-uploads/")
            ) {
                val nf = File(remotePath)
                if (nf.exists() && nf.length() > 0) return nf.absolutePath
            }
            return ChatUtils.getFullMediaUrl(remotePath, folderHint)
        }
        return null
    }

    /** Remote voice URL candidates for a stored path. */
    fun voiceRemoteUrls(remotePath: String?): List<String> {
        // An absolute http(s) URL is returned alone; otherwise the leading slash is dropped and
        // the candidates are built in order, with the set removing duplicates and the filter
        // removing blanks.
        if (remotePath.isNullOrBlank()) return emptyList()
        if (remotePath.startsWith("http://") || remotePath.startsWith("https://")) {
            return listOf(remotePath)
        }
        val rel = remotePath.removePrefix("/")
        val base = "uploads/voice/"
        val chatBase = "uploads/chat/"
        return buildSet {
            when {
                rel.startsWith("uploads/") ||
                    rel.startsWith("user-uploads/") -> {
                    add(ChatUtils.getFullMediaUrl(rel, base))
                }
                // For "x/a.m4a", "uploads/x/a.m4a" is tried before "x/a.m4a"; a bare "a.m4a" is
                // tried with the voice base first and the chat base second.
                rel.contains("/") -> {
                    add(ChatUtils.getFullMediaUrl("uploads/$rel", base))
                    add(ChatUtils.getFullMediaUrl(rel, base))
                }
                else -> {
                    add(ChatUtils.getFullMediaUrl(rel, base))
                    add(ChatUtils.getFullMediaUrl(rel, chatBase))
                }
            }
        }.filter { it.isNotBlank() }
    }

    /**
     * Accepts ftyp at offset 4, ID3, OggS or #!AM signatures and rejects known text prefixes.
     * Other input passes only if one of the 12 header bytes falls outside 9..126; bytes of 0x80
     * and above are negative and so count, as do zero bytes left unfilled when fewer than 12 are
     * read.
     */
    fun isLikelyAudioFile(file: File): Boolean {
        if (!file.exists() || file.length() < 64) return false
        try {
            file.inputStream().use { stream ->
                val head = ByteArray(12)
                val n = stream.read(head)
                // Fewer than 8 bytes cannot hold the ftyp check at offsets 4 to 7.
                if (n < 8) return false
                // ftyp box at offset 4 (m4a/mp4)
                if (head[4] == 'f'.code.toByte() && head[5] == 't'.code.toByte() &&
                    head[6] == 'y'.code.toByte() && head[7] == 'p'.code.toByte()
                ) return true
                // MP3 ID3
                if (head[0] == 'I'.code.toByte() && head[1] == 'D'.code.toByte() && head[2] == '3'.code.toByte()) return true
                // OGG
                if (head[0] == 'O'.code.toByte() && head[1] == 'g'.code.toByte() &&
                    head[2] == 'g'.code.toByte() && head[3] == 'S'.code.toByte()
                ) return true
                // AMR
                if (head[0] == '#'.code.toByte() && head[1] == '!'.code.toByte() &&
                    head[2] == 'A'.code.toByte() && head[3] == 'M'.code.toByte()
                ) return true
                val prefix = head.decodeToString(0, min(head.size, n))
                if (prefix.startsWith("<!") || prefix.startsWith("<html", ignoreCase = true) ||
                    prefix.startsWith("{") || prefix.startsWith("Not ")
                ) return false
                // Reject fully printable text
                return head.any { it !in 9..126 }
            }
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Matching order decides overlaps: a hint containing both "voice" and "chat" maps to VOICE,
     * and an unmatched hint gives null, which resolvePlayablePath treats as not voice.
     */
    private fun kindFromHint(folderHint: String): Kind? {
        val h = folderHint.lowercase(Locale.US)
        return when {
            h.contains("voice") -> Kind.VOICE
            h.contains("video") -> Kind.VIDEO
            h.contains("document") -> Kind.DOCUMENT
            h.contains("chat") || h.contains("image") -> Kind.IMAGE
            else -> null
        }
    }

    /**
     * Download a remote URL into the local media folder and return the local file.
     */
    fun cacheRemoteToLocal(context: Context, remoteUrl: String, kind: Kind, suggestedName: String?): File? {
        return try {
            val ext = remoteUrl.substringAfterLast('/').substringAfterLast('?').substringAfterLast('.').takeIf { it.length in 1..5 }
                ?: suggestedName?.substringAfterLast('.', "")?.takeIf { it.length in 1..5 }
                ?: when (kind) {
                    Kind.IMAGE -> "jpg"
                    Kind.VIDEO -> "mp4"
                    Kind.VOICE -> "m4a"
                    Kind.DOCUMENT -> "bin"
                }
            val out = newFile(context, kind, ext)
            val conn = (URL(remoteUrl).openConnection() as HttpURLConnection).apply {
                instanceFollowRedirects = true
                connectTimeout = 15_000
                readTimeout = 45_000
                requestMethod = "GET"
                setRequestProperty("Accept", "*/*")
                setRequestProperty("Connection", "close")
            }
            // Reading responseCode sends the request; any status outside 2xx gives null.
            val code = conn.responseCode
            if (code !in 200..299) {
                conn.disconnect()
                out.delete()
                return null
            }
            conn.inputStream?.use { input ->
                FileOutputStream(out).use { output -> input.copyTo(output) }
            } ?: run {
                conn.disconnect()
                out.delete()
                return null
            }
            conn.disconnect()
            // Bodies under 64 bytes are discarded, and voice bodies must also pass the header
            // check, so error pages are not cached as media.
            if (out.length() < 64L) {
                out.delete()
                return null
            }
            if (kind == Kind.VOICE && !isLikelyAudioFile(out)) {
                out.delete()
                return null
            }
            out
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * remotePath doubles as suggestedName so its extension can be used when a candidate URL yields
     * none; the first successful download wins.
     */
    fun cacheVoiceRemoteToLocal(context: Context, remotePath: String?): File? {
        for (url in voiceRemoteUrls(remotePath)) {
            cacheRemoteToLocal(context, url, Kind.VOICE, remotePath)?.let { return it }
        }
        return null
    }

    /**
     * Uses 1024-based units with one decimal, so 1536 gives "1.5 KB" and 5242880 gives "5.0 MB";
     * Locale.US keeps the decimal point a dot.
     */
    fun humanSize(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        val kb = bytes / 1024.0
        if (kb < 1024) return String.format(Locale.US, "%.1f KB", kb)
        return String.format(Locale.US, "%.1f MB", kb / 1024.0)
    }
}
