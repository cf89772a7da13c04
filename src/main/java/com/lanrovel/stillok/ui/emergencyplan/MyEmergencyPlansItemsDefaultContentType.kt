package com.lanrovel.stillok.ui.emergencyplan

/** Matches [LazyListScope.items] default `contentType = { null }`. */
internal object MyEmergencyPlansItemsDefaultContentType : (Any?) -> Nothing? {
    /**
     * Always null, so all rows share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
