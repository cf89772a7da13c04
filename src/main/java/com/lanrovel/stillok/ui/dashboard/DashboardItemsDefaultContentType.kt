package com.lanrovel.stillok.ui.dashboard

/** Default `contentType` provider for lazy `items`: no item has a content type. */
internal object DashboardItemsDefaultContentType : (Any?) -> Any? {
    /**
     * Every item gets null, so all items share one content type.
     */
    public override fun invoke(item: Any?): Any? = null
}
