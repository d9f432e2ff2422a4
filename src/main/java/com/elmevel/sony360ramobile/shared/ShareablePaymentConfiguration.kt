/*
 * Carries the price, pricing id and provider needed to sell one item, and can travel either as a
 * Parcelable or through Java Serializable. Parcel fields go in the order price, paymentPricingId,
 * paymentProvider.
 */
package com.elmevel.sony360ramobile.shared

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class  ShareablePaymentConfiguration(
    val price: Double,
    val paymentPricingId: String?,
    val paymentProvider: String
) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(price)
        parcel.writeString(paymentPricingId)
        parcel.writeString(paymentProvider)
    }

    companion object CREATOR : Parcelable.Creator<ShareablePaymentConfiguration> {
        override fun createFromParcel(parcel: Parcel): ShareablePaymentConfiguration {
            return ShareablePaymentConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<ShareablePaymentConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads in the write order; throws if paymentProvider was stored as null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString()!!)
}
