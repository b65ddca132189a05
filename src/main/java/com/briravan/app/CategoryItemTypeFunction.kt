/*
 * Reports every row of the list as a "category" item type; reading items[index] makes an
 * out-of-range index throw.
 */
package com.briravan.app

                        internal class CategoryItemTypeFunction(
                            private val items: List<Any>
                        ) : (Int) -> Any {
                            override fun invoke(index: Int): Any {
                                items[index]
                                return "category"
                            }
                        }
