package com.zalterio.camera.core.extensions

import androidx.camera.core.resolutionselector.ResolutionSelector

/**
 * Selects the largest available resolution with the given aspect ratio
 */
fun ResolutionSelector.Builder.forAspectRatio(aspectRatio: Float): ResolutionSelector.Builder {
  // Sizes closest to the requested ratio come first, and among equal ratios larger pixel counts
  // come first.
  return this.setResolutionFilter { supportedSizes, _ ->
    supportedSizes.sortedWith(
      compareBy({ it.aspectRatioDifference(aspectRatio) },
        { -it.pixelCount }
      )
    )
  }
}
