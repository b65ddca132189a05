/*
 * Builds the path smart_<key>.bin in the catalog directory without creating the file.
 */
package com.briravan.app

import android.content.Context
import java.io.File

internal fun smartFile(context: Context, key: String) = File(phoenixCatalogDirectory(context), "smart_$key.bin")
