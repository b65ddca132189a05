/*
 * Finds items whose title words start with every query word. The builder maps each one- and
 * two-letter title-word prefix to ascending item positions and caches the map by list identity.
 * Search walks the shortest posting among the query prefixes, checks the others by binary search,
 * then filters and confirms whole prefixes.
 */
package com.briravan.app

internal data class PhoenixSectionSearchIndex(
    private val itemIndexesByPrefix: Map<String, IntArray>,
) {
    fun search(
        items: List<PlaylistItem>,
        query: String,
        selectedCategory: PlaylistCategory?,
        smartCategory: String?,
        limit: Int,
    ): List<PlaylistItem> {
        val queryTokens = phoenixSearchTokenize(query).distinct().filter { it.isNotBlank() }
        if (queryTokens.isEmpty() || limit <= 0) return emptyList()
        val candidatePostings = queryTokens.map { token ->
            val prefix = token.take(if (token.length >= 2) 2 else 1)
            // If no title word has this query word's prefix, no item can match, so the whole
            // search returns empty.
            itemIndexesByPrefix[prefix] ?: return emptyList()
        }
        val smallestPosting = candidatePostings.minByOrNull { it.size } ?: return emptyList()
        val results = ArrayList<PlaylistItem>(minOf(limit, smallestPosting.size))
        val seenKeys = HashSet<String>()
        smallestPosting.forEach { itemIndex ->
            if (itemIndex !in items.indices) return@forEach
            // Postings are ascending, so binarySearch works; e.g. query "ab cd" keeps position 3
            // only if both the "ab" and "cd" postings hold 3.
            if (candidatePostings.any { posting -> posting !== smallestPosting && posting.binarySearch(itemIndex) < 0 }) return@forEach
            val item = items[itemIndex]
            if (item.isCategoryStub) return@forEach
            if (selectedCategory != null && item.category != selectedCategory) return@forEach
            if (!phoenixMatchesSmartSearchScope(item, smartCategory)) return@forEach
            val titleTokens = phoenixSearchTokenize(item.title)
            // Postings only narrow to two letters, so each query word is confirmed against whole
            // title words; e.g. "abc" rejects a title holding only "abx".
            val matchesAllTokens = queryTokens.all { queryToken ->
                titleTokens.any { it.startsWith(queryToken) }
            }
            if (!matchesAllTokens) return@forEach
            // Items with the same category and media key count once, and the first in list order
            // wins.
            if (seenKeys.add(item.category.name + "|" + phoenixMediaKey(item))) results.add(item)
            if (results.size >= limit) return results
        }
        return results
    }
}

/**
 * The search index of a section: for each one- and two-letter prefix of a title word, the
 * positions of the items that have it, ascending.
 */
internal fun phoenixSectionSearchIndex(items: List<PlaylistItem>): PhoenixSectionSearchIndex {
    PhoenixSectionSearchIndexCache.get(items)?.let { return it }
    val builders = HashMap<String, PhoenixIntArrayBuilder>()
    items.forEachIndexed { position, item ->
        phoenixSearchTokenize(item.title)
            .flatMap { token -> listOf(token.take(1), token.take(2)) }
            .toSet()
            .forEach { prefix -> builders.getOrPut(prefix) { PhoenixIntArrayBuilder() }.add(position) }
    }
    val index = PhoenixSectionSearchIndex(builders.mapValues { it.value.toIntArray() })
    PhoenixSectionSearchIndexCache.put(items, index)
    return index
}
