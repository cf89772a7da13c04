/*
 * Renders an EmergencyPlan into PDF bytes and, separately, cleans a plan name into a file name
 * base. Each build call creates a PdfSession that owns one PdfDocument, the current page and
 * canvas, and a vertical cursor y. Every drawing helper asks ensureSpace for room, draws at MARGIN
 * and y, then moves y down, starting a new page when content would pass the bottom margin. build
 * draws the title and dates, then five sections of label and value fields, finishes the last page,
 * writes the bytes and closes the document.
 */
package com.lanrovel.stillok.ui.emergencyplan

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import com.lanrovel.stillok.models.EmergencyPlan

import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Exports an [EmergencyPlan] as a PDF using Android [PdfDocument]. */
object EmergencyPlanPdfBuilder {
  private const val PAGE_W = 595
  private const val PAGE_H = 842
  private const val MARGIN = 40f
  /**
   * Wrap width for every StaticLayout: 595 - 2 * 40 = 515.
   */
  private val CONTENT_W = PAGE_W - 2 * MARGIN.toInt()

  fun build(plan: EmergencyPlan): ByteArray {
    // Each call uses a fresh session because the session closes its document at the end.
    return PdfSession(plan).build()
  }

  /** File name base without extension. */
  fun sanitizeFileBaseName(name: String): String {
    // A blank name becomes "Untitled plan". Each of / \ ? % * : | " < > becomes a hyphen,
    // whitespace runs collapse to one space, and the result is cut to 80 chars; for example "  a/b
    // c " gives "a-b c".
    val t = name.trim()
    val base = if (t.isEmpty()) "Untitled plan" else t
    val s =
      base
        .replace(Regex("[/\\\\?%*:|\"<>]"), "-")
        .replace(Regex("\\s+"), " ")
        .trim()
    return s.take(80).ifEmpty { "StillOK-Emergency-Plan" }
  }

  /**
   * page stays null until the first startPage, and canvas is assigned there. The init block only
   * starts a page and uses no paints, which are initialized later in declaration order; drawing is
   * done from build, after construction.
   */
  private class PdfSession(private val plan: EmergencyPlan) {
    private val doc = PdfDocument()
    private var page: PdfDocument.Page? = null
    private lateinit var canvas: Canvas
    private var y = MARGIN
    private var pageNumber = 0

    init {
      startPage()
    }

    private fun startPage() {
      // The previous page is finished before the next one starts, because PdfDocument keeps only
      // one page open at a time.
      page?.let { doc.finishPage(it) }
      pageNumber += 1
      val info = PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, pageNumber).create()
      val p = doc.startPage(info)
      page = p
      canvas = p.canvas
      y = MARGIN
    }

    private fun ensureSpace(needed: Float) {
      // With y = 780 and needed = 30, 810 exceeds 842 - 40 = 802, so a new page starts and y
      // resets to 40. A block is never split across pages.
      if (y + needed > PAGE_H - MARGIN) startPage()
    }

    private fun drawLayout(sl: StaticLayout) {
      // Reserves the layout height plus 10 but moves the cursor by the height plus 8, which leaves
      // a gap after each block.
      ensureSpace(sl.height + 10f)
      canvas.save()
      canvas.translate(MARGIN, y)
      sl.draw(canvas)
      canvas.restore()
      y += sl.height + 8f
    }

    private fun drawParagraph(text: String, paint: TextPaint) {
      // Empty text draws nothing and leaves y unchanged; blank text that isn't empty is still laid
      // out.
      if (text.isEmpty()) return
      val sl =
        StaticLayout.Builder.obtain(text, 0, text.length, paint, CONTENT_W)
          .setAlignment(Layout.Alignment.ALIGN_NORMAL)
          .setIncludePad(false)
          .build()
      drawLayout(sl)
    }

    private fun drawField(label: String, value: String) {
      val labelSl =
        StaticLayout.Builder.obtain(
          label,
          0,
          label.length,
          labelPaint,
          CONTENT_W,
        )
          .setAlignment(Layout.Alignment.ALIGN_NORMAL)
          .setIncludePad(false)
          .build()
      drawLayout(labelSl)

      // A blank value prints as an em dash, so the label never stands alone.
      val valueText = if (value.isBlank()) "—" else value
      val valSl =
        StaticLayout.Builder.obtain(
          valueText,
          0,
          valueText.length,
          bodyPaint,
          CONTENT_W,
        )
          .setAlignment(Layout.Alignment.ALIGN_NORMAL)
          .setIncludePad(false)
          .build()
      drawLayout(valSl)
      // Adds extra spacing after each label and value pair, separating it from the next field.
      y += 6f
    }

    private fun drawSectionTitle(title: String) {
      // Adds 12 above the title. The grey rule is drawn at the cursor just below the title, then y
      // moves 10 past it.
      y += 12f
      drawParagraph(title, sectionPaint)
      ensureSpace(2f)
      val rule =
        Paint().apply {
          color = Color.rgb(230, 230, 230)
          strokeWidth = 1f
          isAntiAlias = true
        }
      canvas.drawLine(MARGIN, y, MARGIN + CONTENT_W, y, rule)
      y += 10f
    }

    fun build(): ByteArray {
      // When the flag is set, section 3 prints the ICE values instead of the stored out-of-town
      // fields.
      val outOfTown =
        if (plan.outOfTownSameAsIce) {
          OutOfTownContact(plan.iceName, plan.iceMobile, plan.iceHome, plan.iceEmail, plan.iceAddress)
        } else {
          OutOfTownContact(
            plan.outOfTownName,
            plan.outOfTownMobile,
            plan.outOfTownHome,
            plan.outOfTownEmail,
            plan.outOfTownAddress,
          )
        }

      drawParagraph(plan.name.ifBlank { "Untitled plan" }, titlePaint)
      val meta = buildString {
        // A null or non-positive timestamp counts as absent. Updated is shown only when it differs
        // from Created, or when Created is absent; if both are equal, only Created appears.
        plan.createdAt?.takeIf { it > 0L }?.let { append("Created ${formatEnDate(it)}") }
        val upd = plan.updatedAt?.takeIf { it > 0L }
        val cr = plan.createdAt?.takeIf { it > 0L }
        if (upd != null && cr != null && upd != cr) {
          if (isNotEmpty()) append(" · ")
          append("Updated ${formatEnDate(upd)}")
        } else if (upd != null && cr == null) {
          if (isNotEmpty()) append(" · ")
          append("Updated ${formatEnDate(upd)}")
        }
      }
      if (meta.isNotEmpty()) {
        drawParagraph(meta, metaPaint)
      }
      // Space between the header and the first section.
      y += 8f

      drawSectionTitle("1. Household information")
      drawField("Home", plan.home)
      drawField("Address", plan.address)
      drawField("Name", plan.contactName)
      drawField("Mobile", plan.mobile)
      drawField("Email", plan.email)
      drawField("Important medical or other information", plan.importantMedicalOrOther)
      drawField("Other # or social media", plan.otherSocialMedia)
      drawField("Number of people in household", plan.numberOfPeopleInHousehold)

      drawSectionTitle("2. In case of emergency (ICE) contact")
      drawField("Name", plan.iceName)
      drawField("Mobile", plan.iceMobile)
      drawField("Home", plan.iceHome)
      drawField("Email", plan.iceEmail)
      drawField("Address", plan.iceAddress)

      drawSectionTitle("3. Out-of-town contact")
      if (plan.outOfTownSameAsIce) {
        // The note precedes the fields, which hold the ICE values chosen in outOfTown above.
        drawParagraph("Same as ICE contact — values shown below match ICE.", italicPaint)
      }
      drawField("Name", outOfTown.name)
      drawField("Mobile", outOfTown.mobile)
      drawField("Home", outOfTown.home)
      drawField("Email", outOfTown.email)
      drawField("Address", outOfTown.address)

      drawSectionTitle("4. Emergency meeting places")
      drawField("Indoor and instructions", plan.meetingIndoorInstructions)
      drawField("Neighborhood and instructions", plan.meetingNeighborhoodInstructions)
      drawField("Out-of-neighborhood and instructions", plan.meetingOutOfNeighborhoodInstructions)
      drawField("Out-of-town address and instructions", plan.meetingOutOfTownInstructions)

      drawSectionTitle("5. Important numbers or information")
      drawField("Police — dial 911 or #", plan.police)
      drawField("Fire — dial 911 or #", plan.fire)
      drawField("Poison control", plan.poisonControl)
      drawField("Doctor", plan.doctor)
      drawField("Pediatrician", plan.pediatrician)
      drawField("Dentist", plan.dentist)
      drawField("Hospital / clinic", plan.hospitalClinic)
      drawField("Pharmacy", plan.pharmacy)
      drawField("Policy #", plan.policyNumber)
      drawField("Medical insurance", plan.medicalInsurance)
      drawField("Homeowner / rental insurance", plan.homeownerRentalInsurance)
      drawField("Flood insurance", plan.floodInsurance)
      drawField("Veterinarian", plan.veterinarian)
      drawField("Kennel", plan.kennel)
      drawField("Electric company", plan.electricCompany)
      drawField("Gas company", plan.gasCompany)
      drawField("Water company", plan.waterCompany)
      drawField("Alternate / accessible transportation", plan.alternateTransportation)

      // page is non-null here because init always starts one. The last page must be finished
      // before writeTo, and the document is closed only after the bytes are written.
      doc.finishPage(page!!)
      val bytes = ByteArrayOutputStream().apply { doc.writeTo(this) }
      doc.close()
      return bytes.toByteArray()
    }

    /**
     * The paints are created once per session and shared by all the drawing helpers.
     */
    private val titlePaint =
      TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 18f
        color = Color.BLACK
        typeface = Typeface.DEFAULT_BOLD
      }

    private val bodyPaint =
      TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 11f
        color = Color.BLACK
      }

    private val labelPaint =
      TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 9f
        color = Color.DKGRAY
        typeface = Typeface.DEFAULT_BOLD
      }

    private val metaPaint =
      TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 10f
        color = Color.GRAY
      }

    private val italicPaint =
      TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 10f
        color = Color.GRAY
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
      }

    private val sectionPaint =
      TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 13f
        color = Color.rgb(26, 26, 26)
        typeface = Typeface.DEFAULT_BOLD
      }

    /**
     * Holds the five values printed in section 3, taken from either the ICE fields or the
     * out-of-town fields.
     */
    private data class OutOfTownContact(
      val name: String,
      val mobile: String,
      val home: String,
      val email: String,
      val address: String,
    )
  }
}

/**
 * Formats with US month abbreviations and 12-hour AM/PM time in the device's default time zone. A
 * new formatter is created on each call.
 */
internal fun formatEnDate(ms: Long): String {
  return SimpleDateFormat("MMM d, yyyy, h:mm a", Locale.US).format(Date(ms))
}
