/*
 * Loads chat messages page by page through an AppSyncReader, keeping limit, offset and
 * continuation token between calls. withLimit or reset starts a new sequence by clearing the end
 * flag and the token. Each successful loadNext advances the offset and stores the returned token.
 * A null token ends the sequence, after which loadNext yields empty lists until reset.
 */
package com.elmevel.sony360ramobile.chat

import com.elmevel.sony360ramobile.chat.read.ReadMessageCriteria
import com.elmevel.sony360ramobile.chat.read.ReadMessageResponse

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class LoadPaginator(var client: AppSyncReader? = null) {
    private val defaultLimit: Int = 20

    private var limit = defaultLimit
    private var offset = 0
    private var endOfData = false
    private var nextToken: String? = null
    private var loading = false

    fun reset() = withLimit(defaultLimit, 0)

    fun withLimit(limit: Int, offset: Int): LoadPaginator {
        this.limit = limit
        this.offset = offset
        this.endOfData = false
        this.nextToken = null
        return this
    }

    fun loadNext(readMessageCriteria: ReadMessageCriteria): Single<List<ReadMessageResponse>> {
        // Pagination state is read and written on Schedulers.single() only, so it is touched from
        // one thread; while a page loads, a further call returns an empty list without a request,
        // so pages load in order, each once.
        return Single.fromCallable { endOfData }
                .subscribeOn(Schedulers.single())
                .flatMap {
                    if (endOfData || loading) {
                        return@flatMap Single.just(emptyList<ReadMessageResponse>())
                    }
                    loading = true
                    // client must be set by now; only showId comes from the caller's criteria, and
                    // limit, offset and token come from this paginator.
                    client!!.readMessage(ReadMessageCriteria(readMessageCriteria.showId, limit, offset, nextToken))
                            .observeOn(Schedulers.single())
                            .doFinally { loading = false }
                            .doOnSuccess {
                                // With limit 20, successful pages request offsets 0, 20 and 40; a
                                // failed page changes neither the offset nor the token.
                                offset += limit
                                nextToken = it.nextToken
                                endOfData = nextToken == null
                                println("Paginator loaded: $offset, $limit, next - $nextToken")
                            }
                            .map { it.item ?: emptyList() }
                }
    }
}
