/*
 * Wraps an AWSAppSyncClient in RxJava types. Queries and mutations become Singles through call,
 * and subscriptions become Observables whose calls are filed by show id so close can cancel them.
 * Each incoming message counts toward its show's RateInfo in rateState. While reconfigure(true)
 * keeps the monitor running, each tick calls copyOverData on every RateInfo and sets the sending
 * delay from the highest last rate. send waits that delay before its mutation when
 * sendingConfig.useDelay() allows it, and stopMonitor resets the delay to zero.
 */
package com.elmevel.sony360ramobile.chat;

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.amazonaws.mobileconnectors.appsync.AppSyncSubscriptionCall;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.elmevel.sony360ramobile.chat.read.LiveShowConfigCriteria;
import com.elmevel.sony360ramobile.chat.read.LiveShowConfigurationModel;
import com.elmevel.sony360ramobile.chat.read.ReadMessageCriteria;
import com.elmevel.sony360ramobile.chat.read.ReadMessageResponse;
import com.elmevel.sony360ramobile.chat.send.SendMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;

/**
 * The app's chat and live-show configuration over AppSync: sends and pages a show's messages, and
 * observes its new messages and configuration changes. While chat scaling is on, a monitor counts
 * the messages that arrive per show each second and delays sending by that rate.
 */
public class AppSyncClient implements AppSyncReader {
    private static final long MONITOR_PERIOD_MS = 1000;
    /**
     * Each unit of the highest last rate adds this many milliseconds to the delay: a highest rate
     * of 5 gives 500 ms.
     */
    private static final int DELAY_PER_MESSAGE_MS = 100;

    private final AWSAppSyncClient client;
    /**
     * Open subscription calls per show id, filled by register and emptied by close or by disposing
     * an Observable.
     */
    private final Map<String, List<AppSyncSubscriptionCall<?>>> subscriptions = new ConcurrentHashMap<>();
    /**
     * Written by subscription callbacks and read by the monitor, which runs on the default
     * scheduler of Observable.interval rather than on the caller's thread.
     */
    private final TotalRateState rateState = new TotalRateState(new ConcurrentHashMap<>());
    private final SendingConfig sendingConfig = new SendingConfig(0);
    /**
     * Null until chat scaling is first turned on; reconfigure and stopMonitor are synchronized
     * around it.
     */
    private Disposable monitor;

    public AppSyncClient(AWSAppSyncClient client) {
        this.client = client;
    }

    public Completable send(SendMessage message) {
        CreateMessageMutation mutation = new CreateMessageMutation(message.getContent(), message.getUsername(),
                message.getProfile(), message.getShowId(), message.getStudioId());
        // defer reads the delay when the Completable is subscribed, not when send is called.
        return Completable.defer(() -> {
            // The mutation's data is dropped; only success or failure is passed on.
            Completable request = call(client.mutate(mutation)).ignoreElement();
            return sendingConfig.useDelay()
                    ? Completable.timer(sendingConfig.getSendingDelay(), TimeUnit.MILLISECONDS).andThen(request)
                    : request;
        });
    }

    @Override
    public Single<AppSyncPage<List<ReadMessageResponse>>> readMessage(ReadMessageCriteria criteria) {
        return call(client.query(new ReadMessagesQuery(criteria.getShowId(), criteria.getLimit(), criteria.getNextToken())))
                .map(response -> {
                    // A response with no data or no items becomes a page with null items and a
                    // null next token, not an error.
                    ReadMessagesQuery.ReadMessages page = response.data() != null ? response.data().readMessages() : null;
                    if (page == null || page.items() == null) {
                        return new AppSyncPage<>(null, null);
                    }
                    List<ReadMessageResponse> messages = new ArrayList<>();
                    for (ReadMessagesQuery.Item item : page.items()) {
                        // Null strings become empty ones, and the timestamp is multiplied by 1000,
                        // so 12 becomes 12000; a missing timestamp gives 0.
                        messages.add(new ReadMessageResponse(str(item.showId()), str(item.id()), str(item.content()),
                                str(item.username()), item.profile(), item.timestamp() != null ? item.timestamp() * 1000L : 0L));
                    }
                    return new AppSyncPage<>(messages, page.nextToken());
                });
    }

    public Observable<ReadMessageResponse> observe(ReadMessageCriteria criteria) {
        String showId = criteria.getShowId();
        return Observable.create(emitter -> {
            AppSyncSubscriptionCall<MessageSubscribeSubscription.Data> call =
                    client.subscribe(new MessageSubscribeSubscription(showId));
            // Registered before execute, so disposing the Observable cancels the call even if no
            // event has arrived yet.
            register(showId, call, emitter);
            call.execute(new MessageObserveCallback(showId, message -> {
                // The count is raised for every message, whether or not the monitor runs; a show's
                // RateInfo is created at zero on its first message.
                RateInfo rate = rateState.getTotalState().computeIfAbsent(showId, id -> new RateInfo(0, 0));
                rate.setActiveCount(rate.getActiveCount() + 1);
                emitter.onNext(message);
                return Unit.INSTANCE;
            }, (id, e) -> {
                // If the Observable is already disposed, tryOnError drops the error instead of
                // reporting it globally.
                emitter.tryOnError(e);
                return Unit.INSTANCE;
            }));
        });
    }

    public Observable<LiveShowConfigurationModel> observe(LiveShowConfigCriteria criteria) {
        String showId = criteria.getShowId();
        return Observable.create(emitter -> {
            AppSyncSubscriptionCall<LiveShowConfigurationSubscription.Data> call =
                    client.subscribe(new LiveShowConfigurationSubscription(showId));
            register(showId, call, emitter);
            call.execute(new AppSyncSubscriptionCall.Callback<LiveShowConfigurationSubscription.Data>() {
                @Override
                public void onResponse(Response<LiveShowConfigurationSubscription.Data> response) {
                    LiveShowConfigurationSubscription.OnUpdateLiveShowConfiguration c =
                            response.data() != null ? response.data().onUpdateLiveShowConfiguration() : null;
                    // Responses without the update payload are skipped rather than ending the
                    // stream.
                    if (c != null) {
                        emitter.onNext(model(c.id(), c.chatEnabled(), c.liveUserCountEnabled(), c.liveUserCountVisible(),
                                c.liveUserCountInterval(), c.streamStatus()));
                    }
                }

                @Override
                public void onFailure(ApolloException e) {
                    emitter.tryOnError(e);
                }

                @Override
                public void onCompleted() {
                    emitter.onComplete();
                }
            });
        });
    }

    public Single<LiveShowConfigurationModel> readConfiguration(LiveShowConfigCriteria criteria) {
        return call(client.query(new LiveShowConfigurationQuery(criteria.getShowId()))).map(response -> {
            LiveShowConfigurationQuery.GetLiveShowConfiguration c =
                    response.data() != null ? response.data().getLiveShowConfiguration() : null;
            if (c == null) {
                // Unlike readMessage, a missing result fails the Single.
                throw new ApolloException("No configuration for show " + criteria.getShowId());
            }
            return model(c.id(), c.chatEnabled(), c.liveUserCountEnabled(), c.liveUserCountVisible(),
                    c.liveUserCountInterval(), c.streamStatus());
        });
    }

    /** Ends the subscriptions of one show. */
    public void close(String showId) {
        // Because the list is removed first, a later dispose of one of these Observables finds no
        // list and has nothing to remove.
        List<AppSyncSubscriptionCall<?>> calls = subscriptions.remove(showId);
        if (calls != null) {
            for (AppSyncSubscriptionCall<?> call : calls) call.cancel();
        }
    }

    /** Ends all subscriptions. */
    public void close() {
        // Works on a copy of the show ids because each close removes its entry.
        for (String showId : new ArrayList<>(subscriptions.keySet())) close(showId);
    }

    /** Turns chat scaling on or off: on, the rate monitor runs and sending is delayed by the rate. */
    public synchronized void reconfigure(boolean useChatScaling) {
        if (!useChatScaling) {
            stopMonitor();
        } else if (monitor == null || monitor.isDisposed()) {
            monitor = Observable.interval(MONITOR_PERIOD_MS, TimeUnit.MILLISECONDS).subscribe(tick -> {
                int highestRate = 0;
                for (RateInfo rate : rateState.getTotalState().values()) {
                    rate.copyOverData();
                    highestRate = Math.max(highestRate, rate.getLastRate());
                }
                // With no counted shows, highestRate stays 0, so the delay is 0.
                sendingConfig.setSendingDelay(highestRate * DELAY_PER_MESSAGE_MS);
            });
        }
    }

    public synchronized void stopMonitor() {
        // The disposed monitor stays in the field; a later reconfigure(true) sees that it is
        // disposed and starts a new one.
        if (monitor != null) monitor.dispose();
        sendingConfig.setSendingDelay(0);
    }

    private void register(String showId, AppSyncSubscriptionCall<?> call, ObservableEmitter<?> emitter) {
        subscriptions.computeIfAbsent(showId, id -> new CopyOnWriteArrayList<>()).add(call);
        // Disposing the Observable cancels the call and takes it out of its show's list; the list
        // stays in the map even when empty.
        emitter.setCancellable(() -> {
            call.cancel();
            List<AppSyncSubscriptionCall<?>> calls = subscriptions.get(showId);
            if (calls != null) calls.remove(call);
        });
    }

    /** Runs a query or mutation; a response with errors fails with the first error's message. */
    private static <T> Single<Response<T>> call(GraphQLCall<T> call) {
        return Single.create(emitter -> call.enqueue(new GraphQLCall.Callback<T>() {
            @Override
            public void onResponse(Response<T> response) {
                if (response.hasErrors()) {
                    // Only the first error's message is kept, and a response with errors is never
                    // delivered as data.
                    emitter.tryOnError(new ApolloException(response.errors().get(0).message()));
                } else {
                    emitter.onSuccess(response);
                }
            }

            @Override
            public void onFailure(ApolloException e) {
                emitter.tryOnError(e);
            }
        }));
    }

    private static LiveShowConfigurationModel model(String id, Boolean chatEnabled, Boolean countEnabled,
                                                    Boolean countVisible, Integer interval, String streamStatus) {
        // chatEnabled passes through as it is, null included, while null count flags become false
        // and a null interval becomes 0; the last argument is always false.
        return new LiveShowConfigurationModel(id, chatEnabled, Boolean.TRUE.equals(countEnabled),
                Boolean.TRUE.equals(countVisible), interval != null ? interval : 0, streamStatus, false);
    }

    private static String str(String value) {
        return value != null ? value : "";
    }
}
