package com.briravan.app

                        /**
                         * Builds a key from the index and its item. An out-of-range index throws.
                         */
                        private class ItemsIndexedKeyFunction(
                            private val key: (Int, Any) -> Any,
                            private val items: List<Any>
                        ) : (Int) -> Any {
                            override fun invoke(index: Int): Any = key(index, items[index])
                        }
