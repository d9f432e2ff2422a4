/*
 * Holds a BehaviorSubject of the connection state. It is seeded from the active network at
 * construction and then updated by a default-network callback, so each subscriber gets the latest
 * state at once and then every change.
 */
package com.elmevel.sony360ramobile.shared.host;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/** Whether the device has a connected network now, and the changes of that state. */
public class NetworkInfoProvider {

    private final ConnectivityManager connectivityManager;

    private final BehaviorSubject<NetworkStatus> networkStatus;

    public NetworkInfoProvider(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkStatus = BehaviorSubject.createDefault(status());
        // onAvailable sets Connected directly. onLost re-checks the active network, so it still
        // reports Connected if another network is connected.
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                networkStatus.onNext(NetworkStatus.Connected.INSTANCE);
            }

            @Override
            public void onLost(Network network) {
                networkStatus.onNext(status());
            }
        });
    }

    public boolean isEnabled() {
        // No active network info means no network at all. Otherwise the network counts only when
        // it is connected.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public Observable<NetworkStatus> getNetworkStatusChange() {
        return networkStatus;
    }

    private NetworkStatus status() {
        return isEnabled() ? NetworkStatus.Connected.INSTANCE : NetworkStatus.Disconnected.INSTANCE;
    }
}
