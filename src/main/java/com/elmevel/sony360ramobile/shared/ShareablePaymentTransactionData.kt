/*
 * Records one payment transaction's id, status string and verification token, which
 * ShareableContent nests behind a presence flag when parceling. Fields are parceled in declaration
 * order. Reading throws if the stored id is null, while status and token may be null.
 */
package com.elmevel.sony360ramobile.shared

import android.os.Parcel
import android.os.Parcelable

data class ShareablePaymentTransactionData(
    val id: String,
    val paymentTransactionStatus: String? = null,
    val verifyPaymentToken: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(paymentTransactionStatus)
        parcel.writeString(verifyPaymentToken)
    }

    companion object CREATOR : Parcelable.Creator<ShareablePaymentTransactionData> {
        override fun createFromParcel(parcel: Parcel): ShareablePaymentTransactionData {
            return ShareablePaymentTransactionData(parcel)
        }

        override fun newArray(size: Int): Array<ShareablePaymentTransactionData?> {
            return arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    )
}
