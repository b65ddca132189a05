/*
 * Private suspend helper that just delegates to the Phoenix playlist API loader.
 */
package com.briravan.app

import android.content.Context

private suspend fun loadMetadata(context: Context) = loadPhoenixPlaylistsFromApi(context)
