/*
 * Keeps a show's chat messages in one list, newest first, and shows each as a name-and-text row.
 * follow connects three sources to it: the latest page and each older page are appended below
 * through addPage, and each arriving message is inserted at position 0 through addMessage. follow
 * observes every stream on the main thread before it touches the list.
 */
package com.elmevel.sony360ramobile.chat.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmevel.sony360ramobile.R
import com.elmevel.sony360ramobile.chat.AppSyncPage
import com.elmevel.sony360ramobile.chat.read.ReadMessageResponse
import com.elmevel.sony360ramobile.shared.extensions.visible
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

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
        // Example: with 5 messages shown, a page of 20 fills positions 5 to 24.
        val start = messages.size
        messages.addAll(page)
        notifyItemRangeInserted(start, page.size)
    }

    /**
     * Fills [list] with a show's chat: the [latest] page, [older] pages as the list reaches its top
     * ([loading] shown meanwhile), and each [arriving] message on top, scrolled into view.
     */
    fun follow(list: RecyclerView, loading: View?, latest: Single<out AppSyncPage<out List<ReadMessageResponse>?>>,
               older: () -> Single<List<ReadMessageResponse>>, arriving: Observable<ReadMessageResponse>): Disposable {
        // Holds both streams and every later older-page request, so disposing the returned value
        // stops them all; requests started after that are disposed as soon as they are added.
        val disposables = CompositeDisposable()
        // A null page item counts as an empty page; errors are only printed.
        disposables.add(latest.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ addPage(it.item ?: emptyList()) }, { it.printStackTrace() }))
        disposables.add(arriving.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                addMessage(it)
                // Brings the new top message into view even if the user had scrolled away.
                list.scrollToPosition(0)
            }, { it.printStackTrace() }))
        // Removes listeners from earlier follow calls on this list, so one scroll does not start
        // several loads.
        list.clearOnScrollListeners()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires only while scrolling upward (dy < 0) with the list already at its top
                // edge.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    loading?.visible(true)
                    // doFinally hides the spinner whether the page arrives or fails.
                    disposables.add(older().observeOn(AndroidSchedulers.mainThread())
                        .doFinally { loading?.visible(false) }
                        .subscribe({ addPage(it) }, { it.printStackTrace() }))
                }
            }
        })
        return disposables
    }

    override fun getItemCount() = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            MessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_message, parent, false))

    /**
     * Binds only the author name and text; the image URL and timestamp are not shown.
     */
    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        holder.username.text = messages[position].username
        holder.content.text = messages[position].content
    }

    class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val username: TextView = view.findViewById(R.id.chat_message_username)
        val content: TextView = view.findViewById(R.id.chat_message_content)
    }
}
