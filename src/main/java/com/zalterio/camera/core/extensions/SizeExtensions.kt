package com.zalterio.camera.core.extensions

import android.util.Size
import kotlin.math.abs

/**
 * How far this size's width-to-height ratio lies from the given ratio
 */
fun Size.aspectRatioDifference(aspectRatio: Float): Float = abs(width.toFloat() / height - aspectRatio)

/**
 * Number of pixels of this size
 */
val Size.pixelCount: Int
  get() = width * height
