/*
 * Lays out one lazy column: a logo-and-name header, then the caller's playlist row with an
 * optional red notice, then one row per section keyed by section.key. Each section row opens
 * through section.onOpen, shows its icon when a drawable exists, and adds a premium badge when
 * premiumOnly. PhoenixSectionTileStatus gets the loading, loaded and blocked flags.
 */
package com.briravan.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The phone's home: the app's name and the playlist row over one touch row per section.
 */
@Composable
internal fun PhoenixHomeScreen(
    sections: List<PhoenixHomeSection>,
    playlistRow: @Composable () -> Unit,
    notice: String?,
    loadingCategory: String?,
    hasPlaylist: Boolean
) {
    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(painterResource(R.drawable.phoenix_logo), null, Modifier.size(32.dp))
                Spacer(Modifier.width(8.dp))
                Text("BriraVan", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Black)
            }
        }
        item {
            playlistRow()
            notice?.let { Text(it, color = PhoenixRed) }
        }
        // section.key must be unique, as LazyColumn keys must be. loadingCategory is matched
        // against the same key.
        items(sections, key = { it.key }) { section ->
            // Every section but Downloads lists a playlist's catalog.
            val blocked = !hasPlaylist && section.icon != PhoenixCategoryIconType.DOWNLOADS
            // A blocked row is still clickable but its click does nothing; blocked is also passed
            // on to the status tile.
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .clickable { if (!blocked) section.onOpen() }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null drawable, as ANIME has, skips the image, so the title follows the 12 dp
                // spacer directly.
                section.icon.drawable?.let { Image(painterResource(it), null, Modifier.size(28.dp)) }
                Spacer(Modifier.width(12.dp))
                Text(section.title, color = section.accent, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                if (section.premiumOnly) ComposableSingletons.premiumBadge()
                Spacer(Modifier.width(8.dp))
                PhoenixSectionTileStatus(section.key == loadingCategory, section.loaded, blocked)
            }
        }
    }
}
