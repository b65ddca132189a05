/*
 * True only when the cache path is a regular file holding at least one byte.
 */
package com.briravan.app

import android.content.Context

internal fun phoenixCategoryCacheExists(context: Context, category: PlaylistCategory): Boolean =
    phoenixExistingCategoryCacheFile(context, category).let { it.isFile && it.length() > 0L }
