package com.lanrovel.stillok.ui.dashboard

/**
 * Adapts an `items` argument to the `contentType` provider of the `item` DSL element.
 */
internal class DashboardItemsContentTypeAdapter<T>(
    private val contentType: (item: T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Looks up the item by position; an index outside items throws.
     */
    public override fun invoke(index: Int): Any? = contentType(items[index])
}
