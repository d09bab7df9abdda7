package br.com.obnelia.appmail.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The pay-slip code read from a PDF attachment; type holds BarcodeType.code.
 */
@Entity
class AttachmentBarcode(
    @PrimaryKey
    val attachmentId: String,
    val type: Int?,
    val value: Float?,
    var date: Long?,
    val barcode: String?,
    val barcodeDigitable: String?,
    var isAnswered: Boolean?
)
