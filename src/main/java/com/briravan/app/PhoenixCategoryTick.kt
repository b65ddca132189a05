package com.briravan.app

// Callback that ignores the value it receives.
internal suspend fun onPhoenixCategoryTick(value: Long) = Unit
