package com.lanrovel.stillok.ui.dashboard

/**
 * Adapts an `items` argument to the `key` provider of the `item` DSL element.
 */
internal class DashboardItemsKeyAdapter<T>(
    private val key: (item: T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * An index outside the items list throws IndexOutOfBoundsException.
     */
    public override fun invoke(index: Int): Any = key(items[index])
}
