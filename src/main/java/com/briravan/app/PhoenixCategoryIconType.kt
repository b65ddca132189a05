/*
 * Pairs each section icon with a resource id that the home row hands to painterResource. A null id
 * makes that row skip the image.
 */
package com.briravan.app

/**
 * The icon a home section shows; anime has no drawable of its own and shows its title alone.
 */
internal enum class PhoenixCategoryIconType(val drawable: Int?) {
    LIVE_TV(R.drawable.icon_live_tv),
    MOVIES(R.drawable.icon_movies),
    SERIES(R.drawable.icon_series),
    SPORTS(R.drawable.icon_sports),
    KIDS(R.drawable.icon_kids),
    DOCUMENTARY(R.drawable.icon_documentary),
    ANIME(null),
    DOWNLOADS(R.drawable.downloads_icon)
}
