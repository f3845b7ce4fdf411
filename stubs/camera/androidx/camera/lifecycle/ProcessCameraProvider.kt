// Stand-in for CameraX's ProcessCameraProvider: the device camera can't run here. Test classes come first on the class
// path, so this class replaces the library's class of the same name; the use cases (Preview, ImageAnalysis,
// CameraSelector) are the library's own. A test holds a picture up to the bound camera with show(frame): the preview
// then shows it (PreviewView, stubs/camera) and a bound ImageAnalysis gets it as a frame on the analyzer's executor.
package androidx.camera.lifecycle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.core.impl.utils.futures.Futures
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FacesInFrame
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera? {
        bound = useCases.toList()
        return null
    }

    fun unbindAll() {
        bound = emptyList()
        showing = null
    }

    /** What the camera sees: a picture, the faces in it and the text printed on it. */
    class Frame(val picture: Bitmap, val faces: List<Face> = emptyList(), val text: String = "") {
        private val takenAt = System.nanoTime()

        private inner class FrameImage : Image(), FacesInFrame {
            override val faces get() = this@Frame.faces
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = picture.width
            override fun getHeight() = picture.height
            override fun getTimestamp() = takenAt
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes(): Array<Plane> = yuv
            override fun close() {}

            /** The picture as YUV 4:2:0 planes (Y full size, U and V from each 2x2 block), as the camera delivers it. */
            private val yuv: Array<Plane> by lazy {
                val w = picture.width
                val h = picture.height
                val argb = IntArray(w * h).also { picture.getPixels(it, 0, w, 0, 0, w, h) }
                fun channel(c: Int, kr: Int, kg: Int, kb: Int, add: Int) =
                    (((kr * (c shr 16 and 0xFF) + kg * (c shr 8 and 0xFF) + kb * (c and 0xFF) + 128) shr 8) + add).toByte()
                val y = ByteArray(w * h) { channel(argb[it], 66, 129, 25, 16) }
                val cw = (w + 1) / 2
                val corner = { i: Int -> argb[(i / cw) * 2 * w + (i % cw) * 2] }
                val u = ByteArray(cw * ((h + 1) / 2)) { channel(corner(it), -38, -74, 112, 128) }
                val v = ByteArray(u.size) { channel(corner(it), 112, -94, -18, 128) }
                arrayOf(y to w, u to cw, v to cw).map<Pair<ByteArray, Int>, Plane> { (bytes, stride) ->
                    object : Plane() {
                        private val buffer = java.nio.ByteBuffer.wrap(bytes)
                        override fun getRowStride() = stride
                        override fun getPixelStride() = 1
                        override fun getBuffer(): java.nio.ByteBuffer = buffer
                    }
                }.toTypedArray()
            }
        }

        internal inner class Proxy : ImageProxy {
            private val image = FrameImage()
            private var crop = Rect(0, 0, picture.width, picture.height)
            override fun close() = image.close()
            override fun getCropRect() = crop
            override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, picture.width, picture.height) }
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = picture.width
            override fun getHeight() = picture.height
            override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
            override fun getImage(): Image = image
            override fun getImageInfo(): ImageInfo = object : ImageInfo {
                override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
                override fun getTimestamp() = takenAt
                override fun getRotationDegrees() = 0
                override fun populateExifData(builder: ExifData.Builder) {}
            }
        }
    }

    companion object {
        private val instance = ProcessCameraProvider()
        @Volatile private var bound: List<UseCase> = emptyList()
        /** The frame the bound camera sees now (what the preview shows). */
        @Volatile var showing: Frame? = null
            private set
        private val taken = Collections.synchronizedMap(WeakHashMap<Bitmap, Frame>())

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)

        /** The bound camera sees [frame]; returns whether a camera was bound to see it. */
        fun show(frame: Frame): Boolean {
            if (bound.isEmpty()) return false
            showing = frame
            taken[frame.picture] = frame
            bound.filterIsInstance<ImageAnalysis>().forEach { analysis ->
                // The analyzer the app set and its executor (ImageAnalysis keeps them private).
                fun field(name: String) = ImageAnalysis::class.java.getDeclaredField(name).apply { isAccessible = true }.get(analysis)
                val executor = field("mSubscribedAnalyzerExecutor") as Executor? ?: return@forEach
                val analyzer = field("mSubscribedAnalyzer") as ImageAnalysis.Analyzer? ?: return@forEach
                executor.execute { analyzer.analyze(frame.Proxy()) }
            }
            return true
        }

        /** The frame a picture was taken from (what a photo from the preview shows). */
        fun frameOf(picture: Bitmap): Frame? = taken[picture]
    }
}
