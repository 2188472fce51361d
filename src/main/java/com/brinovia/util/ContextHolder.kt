/*
 * Keeps an Android Context in a property that can be reassigned later.
 */
package com.brinovia.util

import android.content.Context

class ContextHolder(context: Context) {
    var context: Context = context
}
