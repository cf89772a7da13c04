/*
 * Turns a per-item content type function into a per-index one by first looking the item up in
 * items.
 */
package com.lanrovel.stillok.ui.emergencyplan

internal class MyEmergencyPlansItemsContentTypeAdapter(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Gives the content type of the item at index, which must lie within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
