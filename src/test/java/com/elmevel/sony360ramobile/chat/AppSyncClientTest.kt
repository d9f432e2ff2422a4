/*
 * Exercises the chat client against the AppHost chat stub: live subscriptions, sending, paged
 * reads and live show configuration. The host is a property declared before the client, so it
 * exists when the client is resolved from Koin. await polls on the wall clock with Thread.sleep
 * and never idles the host. It fails after 20 s.
 */
package com.elmevel.sony360ramobile.chat

import com.elmevel.sony360ramobile.AppHost
import com.elmevel.sony360ramobile.chat.read.LiveShowConfigCriteria
import com.elmevel.sony360ramobile.chat.read.ReadMessageCriteria
import com.elmevel.sony360ramobile.chat.send.SendMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppSyncClientTest {
    private val host = AppHost()
    /**
     * Property initializers run in declaration order, so host is built before this lookup.
     */
    private val client: AppSyncClient = GlobalContext.get().get()

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    @Test
    fun sentMessageIsReadBackAndReachesSubscriber() {
        val received = client.observe(ReadMessageCriteria("show-1")).test()
        val otherShow = client.observe(ReadMessageCriteria("show-2")).test()
        // Both subscriptions must reach the stub before the send; a message sent earlier would
        // have no subscriber.
        await { host.chat.subscribers == 2 }

        client.send(SendMessage("show-1", "studio-1", " Hello ", "Ann", "ann.png")).blockingAwait(10, TimeUnit.SECONDS)

        await { received.valueCount() == 1 }
        val message = received.values().single()
        // The subscriber gets the content trimmed to "Hello", while the paged read below returns "
        // Hello " as sent.
        assertEquals(listOf("show-1", "Hello", "Ann", "ann.png"), listOf(message.showId, message.content, message.username, message.profileImageUrl))
        // The timestamp must fall within 5 s before now.
        assertTrue(System.currentTimeMillis() - message.timestamp in 0..5_000)
        val page = client.readMessage(ReadMessageCriteria("show-1")).blockingGet()
        assertEquals(listOf(" Hello "), page.item!!.map { it.content })
        // A null nextToken means there is no further page.
        assertEquals(null, page.nextToken)
        // Only the show-1 subscriber receives the message.
        otherShow.assertNoValues()

        client.close("show-1")
        otherShow.dispose()
    }

    @Test
    fun pagingStopsAtLastPage() {
        repeat(25) { client.send(SendMessage("show-1", "studio-1", "m$it", "Ann")).blockingAwait(10, TimeUnit.SECONDS) }
        val paginator = LoadPaginator(client)
        val criteria = ReadMessageCriteria("show-1")

        val first = paginator.loadNext(criteria).blockingGet()
        val second = paginator.loadNext(criteria).blockingGet()
        val third = paginator.loadNext(criteria).blockingGet()

        // Pages run newest first, 20 messages each. With 25 messages, page one holds m24…m5, page
        // two m4…m0, and page three is empty.
        assertEquals((24 downTo 5).map { "m$it" }, first.map { it.content })
        assertEquals((4 downTo 0).map { "m$it" }, second.map { it.content })
        assertEquals(emptyList<Any>(), third)
    }

    @Test
    fun pagesAskedForWhileOneLoadsComeOnceInOrder() {
        repeat(25) { client.send(SendMessage("show-1", "studio-1", "m$it", "Ann")).blockingAwait(10, TimeUnit.SECONDS) }
        val paginator = LoadPaginator(client)
        val criteria = ReadMessageCriteria("show-1")

        // Two calls in a row, as a fast scroll makes them, then one more.
        val together = listOf(paginator.loadNext(criteria).test(), paginator.loadNext(criteria).test())
        // Both calls must finish before the third, so all three pages are known when compared.
        together.forEach { it.awaitTerminalEvent(10, TimeUnit.SECONDS) }
        val next = paginator.loadNext(criteria).blockingGet()

        // The three pages joined give m24…m0 with no repeat or gap. The second call therefore
        // continued after the first page rather than loading it again.
        assertEquals((24 downTo 0).map { "m$it" }, (together.flatMap { it.values().single() } + next).map { it.content })
    }

    @Test
    fun configurationChangeReachesObserver() {
        host.chat.configure("show-1", "chatEnabled" to true, "liveUserCountEnabled" to true, "liveUserCountVisible" to true,
            "liveUserCountInterval" to 30, "streamStatus" to "Upcoming")
        val read = client.readConfiguration(LiveShowConfigCriteria("show-1")).blockingGet()
        assertEquals(listOf<Any?>("show-1", true, true, true, 30, "Upcoming"),
            listOf(read.liveShowId, read.chatEnabled, read.liveUserCountEnabled, read.liveUserCountVisible, read.liveUserCountInterval, read.streamStatus))

        val observed = client.observe(LiveShowConfigCriteria("show-1")).test()
        await { host.chat.subscribers == 1 }
        // Only two fields change. The observed change still carries liveUserCountInterval 30 from
        // the first configuration.
        host.chat.configure("show-1", "chatEnabled" to false, "streamStatus" to "Live")

        await { observed.valueCount() == 1 }
        val change = observed.values().single()
        assertEquals(listOf<Any?>("show-1", false, 30, "Live"), listOf(change.liveShowId, change.chatEnabled, change.liveUserCountInterval, change.streamStatus))
        // With no argument, close() ends every subscription left open, including the configuration
        // one.
        client.close()
    }
}
