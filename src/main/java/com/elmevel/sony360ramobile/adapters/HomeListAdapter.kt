/*
 * Lists albums as rows, each bound with the shared image downloader and marked visited when its
 * id, as a string, is in visitedList. A tap on a row passes that row's adapter position to
 * playClick.
 */
package com.elmevel.sony360ramobile.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.shared.downloader.ImageDownloaderService

class HomeListAdapter(
        val context: Context,
        val imageDownloaderService: ImageDownloaderService,
        val visitedList: Set<String>,
        val playClick: (Int) -> Unit
) : RecyclerView.Adapter<HomeListViewHolder>() {
    private val itemList = mutableListOf<UIAlbumView>()

    fun updateList(list: List<UIAlbumView>) {
        itemList.clear()
        itemList.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeListViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_single_home_album, parent, false)
        return HomeListViewHolder(view, playClick)
    }

    override fun onBindViewHolder(holder: HomeListViewHolder, position: Int) {
        val album = itemList[position]
        holder.bind(context, album, imageDownloaderService, visitedList.contains(album.id.toString()))
        holder.itemView.setOnClickListener {
            // Reads adapterPosition at click time rather than capturing position, so the index
            // stays correct after rows move.
            playClick(holder.adapterPosition)
        }
    }

    override fun getItemCount() = itemList.size
}
