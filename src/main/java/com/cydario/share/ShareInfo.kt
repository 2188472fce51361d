/*
 * Singleton share state holding two image counts, which can only be written together through
 * setImageCount, and a replaceable Options whose text decides hasText.
 */
package com.cydario.share

import android.text.TextUtils

object ShareInfo {
    var selectedImageCount = 0
        private set
    var waitingImageCount = 0
        private set
    var options = Options()

    fun hasText(): Boolean {
        return !TextUtils.isEmpty(options.text)
    }

    fun setImageCount(selectedImageCount: Int, waitingImageCount: Int) {
        this.selectedImageCount = selectedImageCount
        this.waitingImageCount = waitingImageCount
    }
}
