/*
 * Feeds a RecyclerView with live shows followed by one trailing user-guide row. updateList
 * replaces the whole list from LiveShow objects. The three update methods patch one show found by
 * id and refresh only that row. Show rows and the guide row are both bound through
 * UILiveItemHolder, which gets the item (null for the guide row), the tap callbacks and the image
 * service.
 */
package com.elmevel.sony360ramobile.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.chat.read.LiveShowConfigurationModel
import com.elmevel.sony360ramobile.chat.read.ReadMessageResponse
import com.elmevel.sony360ramobile.shared.LiveShow
import com.elmevel.sony360ramobile.shared.LiveShowState
import com.elmevel.sony360ramobile.shared.downloader.ImageDownloaderService
import com.elmevel.sony360ramobile.shared.extensions.inflateLayout

class LiveAdapter(
    val context: Context,
    val imageDownloaderService: ImageDownloaderService,
    val playClick: (Int, Boolean) -> Unit,
    val userGuideClick: () -> Unit,
    val removeFromListClick: (Int, String) -> Unit
) : RecyclerView.Adapter<UILiveItemHolder>() {

    private var itemList: MutableList<UILiveShow> = mutableListOf()

    fun updateList(list: List<LiveShow>) {
        val newList = list.map { UILiveShow(it) }
        // Each old row's messageResponse is carried over to the new row with the same id, so a
        // full refresh keeps the chat message already fetched for that show. Ids absent from the
        // new list are dropped.
        itemList.forEach {
            newList.find { newItem -> newItem.id == it.id }?.messageResponse = it.messageResponse
        }
        itemList.apply {
            clear()
            addAll(newList)
        }
        notifyDataSetChanged()
    }

    fun updateShowChatState(showId: String, chatEnabled: Boolean?) {
        val show = itemList.find { it.id == showId }
        val itemPosition = itemList.indexOf(show)
        // A null chat state counts as enabled.
        show?.chatEnabled = chatEnabled ?: true
        println("Update chat state for ${show?.title} with $chatEnabled")
        notifyItemChanged(itemPosition)
    }

    fun updateShowStatus(itemConfigurationModel: LiveShowConfigurationModel) {
        val show = itemList.find { it.id == itemConfigurationModel.liveShowId }
        val itemPosition = itemList.indexOf(show)
        // The raw streamStatus is converted by LiveShowState.getState before the row is redrawn.
        show?.showType = LiveShowState.getState(itemConfigurationModel.streamStatus)
        notifyItemChanged(itemPosition)
    }

    fun updateMessageData(showId: String, messageResponse: ReadMessageResponse?) {
        val show = itemList.find { it.id == showId }
        val itemPosition = itemList.indexOf(show)
        show?.messageResponse = messageResponse
        println("Update message for ${show?.title} with ${messageResponse?.content}")
        notifyItemChanged(itemPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UILiveItemHolder {
        val layout = when (viewType) {
            ItemType.LIVE_ITEM.type -> R.layout.layout_single_album
            else -> R.layout.layout_user_guide_item
        }
        val inflatedView = context.inflateLayout(
            parent,
            layout
        )
        return UILiveItemHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: UILiveItemHolder, position: Int) {
        // getOrNull yields null for the trailing guide position. With three shows, position 3
        // binds a null item.
        val item = itemList.getOrNull(position)
        holder.bind(
            context,
            item,
            holder.adapterPosition,
            imageDownloaderService,
            // The row's position at tap time, as rows may shift after bind.
            { _, withChat -> playClick(holder.adapterPosition, withChat) },
            userGuideClick, removeFromListClick
        )
    }

    override fun getItemCount(): Int {
        return itemList.size +
                1 /*an additional viewType is added to show the user guide as the last object on the list */
    }

    override fun getItemViewType(position: Int): Int {
        // Positions below the show count are show rows, and every other position is the guide.
        // With three shows, getItemCount is 4 and only position 3 gets USER_GUIDE. With no shows,
        // the single row is the guide.
        return if (itemList.isNotEmpty() && position < itemList.size)
            ItemType.LIVE_ITEM.type
        else
            ItemType.USER_GUIDE.type
    }
}
