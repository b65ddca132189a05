/*
 * Offers a sound-effect API in which nothing happens: isEnabled always returns false, and
 * setEnabled, preload and every play call return without effect.
 */
package com.briravan.app

import android.content.Context

internal object PhoenixSoundEffects {
    fun isEnabled(context: Context): Boolean = false

    fun setEnabled(context: Context, enabled: Boolean) {
        // Sound effects stay disabled; the setting is ignored.
    }

    fun preload(context: Context) = Unit

    fun playHomeNavigation(context: Context) = Unit

    fun playHomeConfirm(context: Context) = Unit

    fun playInsideNavigation(context: Context) = Unit

    fun playBack(context: Context) = Unit
}
