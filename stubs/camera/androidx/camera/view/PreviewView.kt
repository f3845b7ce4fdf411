// Stand-in for CameraX's PreviewView (its preview surface can't run here). Test classes come first on the class path,
// so this class replaces the library's class of the same name. It draws nothing; getBitmap() gives the picture that
// the bound stand-in camera (ProcessCameraProvider, stubs/camera) sees, as a photo taken from the preview would.
package androidx.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** Takes no surface: the stand-in camera streams nothing to draw. */
    val surfaceProvider = Preview.SurfaceProvider { it.willNotProvideSurface() }

    val bitmap: Bitmap? get() = ProcessCameraProvider.showing?.picture
}
