package com.velvirex.userapp.ui.home

import android.graphics.Bitmap

/** Bitmap callback that ignores its argument. */
private val NoOpBitmapConsumer: (Bitmap) -> Unit = { }
