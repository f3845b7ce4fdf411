/*
 * View factory that ignores the given Context and returns its one stored PreviewView.
 */
package com.velvirex.userapp.ui.home

import android.content.Context
import androidx.camera.view.PreviewView

internal class KycPreviewFactory(private val previewView: PreviewView) : (Context) -> PreviewView {
	override fun invoke(it: Context): PreviewView {
		return previewView
	}
}
