package com.elmevel.sony360ramobile.chat;

import com.elmevel.sony360ramobile.chat.read.ReadMessageCriteria;
import com.elmevel.sony360ramobile.chat.read.ReadMessageResponse;

import java.util.List;

import io.reactivex.Single;

/**
 * Reads a show's chat one page at a time (LoadPaginator pages through it).
 */
public interface AppSyncReader {
    /**
     * Emits one page of messages; its nextToken is null once the last page has been read.
     */
    Single<AppSyncPage<List<ReadMessageResponse>>> readMessage(ReadMessageCriteria readMessageCriteria);
}
