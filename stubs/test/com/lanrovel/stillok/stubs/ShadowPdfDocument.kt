// Stand-in for the device's PDF renderer behind android.graphics.pdf.PdfDocument, which Robolectric
// does not provide (its native document is never opened): a shadow, switched on in
// robolectric.properties, that hands out pages of the given size with a Canvas to draw on and
// writes a minimal valid PDF with one page of that size per finished page. What was drawn is not
// rendered into the file.
package com.lanrovel.stillok.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val finished = mutableListOf<PdfDocument.PageInfo>()
    private var current: PdfDocument.Page? = null
    private var closed = false

    @Implementation
    protected fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        check(!closed) { "document is closed!" }
        check(current == null) { "current page not finished!" }
        // The real page canvas draws into the PDF; here drawing lands in a page-sized bitmap that
        // is dropped, so Canvas calls succeed but leave no trace.
        val canvas = Canvas(Bitmap.createBitmap(pageInfo.pageWidth, pageInfo.pageHeight, Bitmap.Config.ARGB_8888))
        val constructor = PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
        constructor.isAccessible = true
        return constructor.newInstance(canvas, pageInfo).also { current = it }
    }

    @Implementation
    protected fun finishPage(page: PdfDocument.Page) {
        check(page === current) { "invalid page" }
        finished += page.info
        current = null
    }

    @Implementation
    protected fun writeTo(out: OutputStream) {
        check(!closed && current == null) { "document is closed or a page is open" }
        val pdf = ByteArrayOutputStream()
        val offsets = mutableListOf<Int>()
        fun obj(body: String) {
            offsets += pdf.size()
            pdf.write("${offsets.size} 0 obj\n$body\nendobj\n".toByteArray())
        }
        pdf.write("%PDF-1.4\n".toByteArray())
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        val kids = finished.indices.joinToString(" ") { "${it + 3} 0 R" }
        obj("<< /Type /Pages /Kids [$kids] /Count ${finished.size} >>")
        finished.forEach { obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${it.pageWidth} ${it.pageHeight}] >>") }
        val xref = pdf.size()
        val table = StringBuilder("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { table.append(String.format("%010d 00000 n \n", it)) }
        table.append("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        pdf.write(table.toString().toByteArray())
        out.write(pdf.toByteArray())
    }

    @Implementation
    protected fun close() {
        // Only a flag is set here, unlike the framework, whose close also frees the native
        // document.
        closed = true
    }
}
