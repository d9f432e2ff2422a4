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

    fun reset() = withLimit(defaultLimit, 0)

    /**
     * Also clears the token and end flag, so paging restarts from the given offset.
     */
    fun withLimit(limit: Int, offset: Int): LoadPaginator {
        this.limit = limit
        this.offset = offset
        this.endOfData = false
        this.nextToken = null
        return this
    }

    fun loadNext(readMessageCriteria: ReadMessageCriteria): Single<List<ReadMessageResponse>> {
        // The end-of-data flag is read on Schedulers.single(), so pagination state is only touched
        // from one thread and pages load in order.
        return Single.fromCallable { endOfData }
                .subscribeOn(Schedulers.single())
                .flatMap {
                    if (endOfData) {
                        return@flatMap Single.just(emptyList<ReadMessageResponse>())
                    }
                    client!!.readMessage(ReadMessageCriteria(readMessageCriteria.showId, limit, offset, nextToken))
                            .doOnSuccess {
                                // Offset advances by the requested limit, not by items returned:
                                // after two pages of 20 it is 40.
                                offset += limit
                                nextToken = it.nextToken
                                // A missing next token ends paging; later calls return an empty
                                // list without a request.
                                endOfData = nextToken == null
                                println("Paginator loaded: $offset, $limit, next - $nextToken")
                            }
                            .map { it.item ?: emptyList() }
                }
    }
}
