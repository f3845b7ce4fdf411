// Stand-in for ML Kit text recognition: the real package (com.google.mlkit:text-recognition) is on the class path, but
// its recognizer runs a native model that can't load here. Test classes come first on the class path, so this class
// and TextRecognizer replace the library's; Text and the options are the library's own. The recognizer reads the text
// printed on a picture that the camera stand-in (stubs/camera) took: a test feeds the document to the camera with its
// text. A picture the camera never saw reads as no text.
package com.google.mlkit.vision.text

import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable

interface TextRecognizer : Closeable {
    fun process(image: InputImage): Task<Text>
}

object TextRecognition {
    @JvmStatic
    fun getClient(options: TextRecognizerOptionsInterface): TextRecognizer = object : TextRecognizer {
        override fun process(image: InputImage): Task<Text> {
            val printed = image.bitmapInternal?.let { ProcessCameraProvider.frameOf(it)?.text }.orEmpty()
            return Tasks.forResult(Text(printed, emptyList<Text.TextBlock>()))
        }

        override fun close() {}
    }
}
