package com.elmevel.sony360ramobile.chat.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.chat.read.ReadMessageResponse

/**
 * The live show's chat list, newest message at position 0.
 */
class ShowChatAdapter : RecyclerView.Adapter<ShowChatAdapter.MessageHolder>() {
    private val messages = ArrayList<ReadMessageResponse>()

    /** A message that just arrived goes on top. */
    fun addMessage(message: ReadMessageResponse) {
        messages.add(0, message)
        notifyItemInserted(0)
    }

    /** A page of older messages goes below those already shown. */
    fun addPage(page: List<ReadMessageResponse>) {
        val start = messages.size
        messages.addAll(page)
        notifyItemRangeInserted(start, page.size)
    }

    override fun getItemCount() = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            MessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_message, parent, false))

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        holder.username.text = messages[position].username
        holder.content.text = messages[position].content
    }

    class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val username: TextView = view.findViewById(R.id.chat_message_username)
        val content: TextView = view.findViewById(R.id.chat_message_content)
    }
}
