package com.briravan.app

private enum class PhoenixMainRoute {
    HOME,
    DOWNLOADS
}
