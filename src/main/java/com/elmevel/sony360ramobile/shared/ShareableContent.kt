/*
 * Holds one shareable item (a show, album or live show reference plus pricing and payment state)
 * and passes it between Android components as a Parcelable. The private Parcel constructor reads
 * fields in exactly the order writeToParcel writes them. Each nullable nested object is preceded
 * by an int flag: 0 for absent, 1 for present. Equality and hashing use only id, so copies with
 * different payment state still match in sets and maps.
 */
package com.elmevel.sony360ramobile.shared

import android.os.Parcel
import android.os.Parcelable

import com.elmevel.sony360ramobile.shared.cloud.httpClient.GsonExclude

data class ShareableContent (
    val id: String = "",
    val title: String? = "",
    val description: String = "",
    val currency: String? = null,
    val paid: Boolean = false,
    val price: Double,
    val androidPaymentConfiguration: ShareablePaymentConfiguration? = null,
    val show: Project? = null,
    val album: Album? = null,
    val liveShow: LiveShow? = null,
    val shareableType: String = "",
    val state: String? = null,
    val shareablePaymentTransactionData: ShareablePaymentTransactionData? = null,
    @GsonExclude
    val localizedPrice: String? = null
) : Parcelable {

    /**
     * Paid alone is not enough: an item with paid = true but no androidPaymentConfiguration
     * returns false here.
     */
    fun isForPurchase(): Boolean = paid && androidPaymentConfiguration != null

    /**
     * Compares the raw status string against the enum constant's name, so a null transaction or a
     * null status both give false.
     */
    fun isPendingPurchase(): Boolean = shareablePaymentTransactionData?.paymentTransactionStatus == PaymentTransactionStatus.PENDING.name

    /**
     * Returns only the preformatted localizedPrice rather than building a value from price and
     * currency, and gives an empty string when none was set.
     */
    fun calculatedPrice() : String = localizedPrice ?: ""

    // Identity is determined by id only
    override fun hashCode(): Int = id.hashCode()

    /**
     * Kept consistent with hashCode: both look only at id.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ShareableContent) {
            return false
        }
        return other.id == id
    }

    /**
     * Must mirror writeToParcel field for field. The !! on id, description and shareableType
     * throws if the stored string is null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readDouble(),
        if (parcel.readInt() == 0) null else ShareablePaymentConfiguration.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Project.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Album.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else LiveShow.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() != 0) ShareablePaymentTransactionData.CREATOR.createFromParcel(parcel) else null,
        parcel.readString()
    )

    /**
     * Every write here has a matching read in the private constructor, so adding, removing or
     * reordering a write breaks reading unless the constructor changes the same way.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(currency)
        parcel.writeInt(if (paid) 1 else 0)
        parcel.writeDouble(price)
        // The 0/1 presence int tells the reader whether to call the nested type's CREATOR or pass
        // null; the same pattern repeats for each nullable object below.
        if (androidPaymentConfiguration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            androidPaymentConfiguration.writeToParcel(parcel, flags)
        }
        if (show == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            show.writeToParcel(parcel, flags)
        }
        if (album == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            album.writeToParcel(parcel, flags)
        }
        if (liveShow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            liveShow.writeToParcel(parcel, flags)
        }

        parcel.writeString(shareableType)
        parcel.writeString(state)
        if (shareablePaymentTransactionData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            shareablePaymentTransactionData.writeToParcel(parcel, flags)
        }
        parcel.writeString(localizedPrice)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the Android Parcelable framework finds it as the static
     * field it requires.
     */
    companion object CREATOR : Parcelable.Creator<ShareableContent> {
        override fun createFromParcel(parcel: Parcel): ShareableContent {
            return ShareableContent(parcel)
        }

        override fun newArray(size: Int): Array<ShareableContent?> {
            return arrayOfNulls(size)
        }
    }
}
