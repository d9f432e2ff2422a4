/*
 * Tracks which Bluetooth audio output is current and tells a listener when it changes. Adapter
 * on/off and A2DP/LE Audio connection broadcasts, the A2DP and LE Audio profile proxies (which
 * arrive asynchronously), and on API 23+ an AudioDeviceCallback all feed one debounced runnable on
 * the main looper. That runnable calls onDeviceChanged about a second after the last event. The
 * current output's name is kept in mCurrentAudioDevice, or read from the selected MediaRouter
 * route below API 23. It is matched by exact name against each proxy's connected devices to find
 * the device, its name and its addresses. The constructor registers everything, and release() must
 * be called to unregister it.
 */
package com.draratro.immersive_audio.sal;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothLeAudio;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.media.MediaRouter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * デバイス管理クラス.
 */
class Device {
    private static final String TAG = Device.class.getSimpleName();

    /**
     * Prefixes stripped by getCanonicalDeviceName, so "LE_Foo", "LE-Foo" and "Foo" compare equal
     * in equals().
     */
    private static final String BLE_PREFIX = "LE_";
    private static final String BLE_PREFIX2 = "LE-";
    /**
     * Suffixes that mark one side of an LE Audio pair; getLeAudioCommonDeviceName cuts the last
     * two characters when a name ends in either of them.
     */
    private static final String LEA_SUFFIX_L = "_L";
    private static final String LEA_SUFFIX_R = "_R";
    /**
     * Group flags compared with the answer from onCheckDeviceGroup; only LEA_GROUP_PAIR causes the
     * side suffix to be dropped.
     */
    private static final String LEA_GROUP_SINGLE = "0";
    private static final String LEA_GROUP_PAIR = "1";

    /**
     * onDeviceChanged is called on the main looper after debouncing; onCheckDeviceGroup receives a
     * name whose _L/_R suffix is already removed and must answer a group flag string.
     */
    interface IListener {
        void onDeviceChanged();

        String onCheckDeviceGroup(String deviceName);

    }

    private Context mContext;
    private IListener mListener;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothA2dp mA2dp;
    private BluetoothLeAudio mLeAudio;
    /**
     * Main-looper handler used for every refresh, so the listener's onDeviceChanged always runs on
     * the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    Device(final Context context) {
        mContext = context;

        // フィルタを設定
        IntentFilter intentFilter = new IntentFilter();
        // Adapter on/off drives proxy setup and teardown, while the connection-state actions only
        // trigger a delayed refresh.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        // The LE Audio connection action exists only from API 33, so it is registered only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intentFilter.addAction(BluetoothLeAudio.ACTION_LE_AUDIO_CONNECTION_STATE_CHANGED);
        }

        // レシーバーを登録
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);

        // Below API 23 this creates the MediaRouter that getDevice and getDeviceId read, so it has
        // to run before either can be called.
        initAudioDeviceCallback();

        // Must be assigned before initBluetooth, which takes the adapter from it.
        mBluetoothManager = (BluetoothManager)mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        initBluetooth();
    }

    /**
     * Clears the listener first, so a refresh still queued on the handler finds it null and does
     * nothing. The receiver, proxies and audio callback are then removed, and mContext is nulled
     * last because those steps still use it.
     */
    void release() {
        mListener = null;

        mContext.unregisterReceiver(mBroadcastReceiver);

        releaseBluetooth();

        releaseAudioDeviceCallback();

        mContext = null;
    }

    void setListener(IListener listener) {
        mListener = listener;
    }

    /**
     * True when getDevice finds a connected A2DP or LE Audio device named like the current output;
     * also false when BLUETOOTH_CONNECT is denied on API 31+.
     */
    boolean isConnected() {
        return getDevice() != null;
    }

    /**
     * Checks by exact name whether the current output is among the LE Audio proxy's connected
     * devices. Returns false without permission, below API 33, without feature support, or before
     * the proxy has connected.
     */
    boolean isLeAudioConnected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
             ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
            return false;
        }
        if (isOsSupportLeAudio()) {
            if(mLeAudio != null){
                // 現在のオーディオデバイスが接続中の LeAudio デバイスに含まれていれば true
                for (BluetoothDevice d : mLeAudio.getConnectedDevices()) {
                    if (TextUtils.equals(d.getName(), mCurrentAudioDevice)) return true;
                }
            }
        }
        return false;
    }


    /**
     * For an LE Audio output the name is reduced to the pair's common name, e.g. "Buds_L" becomes
     * "Buds" when the listener answers "1" for "Buds". Returns null when no device matches or
     * permission is denied.
     */
    String getDeviceName() {
        BluetoothDevice device = getDevice();
        if (device == null) return null;
        // パーミッションチェック（API 31以上）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.BLUETOOTH_CONNECT) 
                == PackageManager.PERMISSION_DENIED) {
            LogUtil.d(TAG, "Permission check failed in getDeviceName");
            return null;
        }
        final String ret = device.getName();
        if(isLeAudioConnected()){
            return getLeAudioCommonDeviceName(ret);
        } else {
            return ret;
        }
    }

    /**
     * Same name with a leading "LE_" or "LE-" removed.
     */
    String getCanonicalDeviceName() {
        return getCanonicalDeviceName(getDeviceName());
    }

    /**
     * Returns the address of the A2DP device whose name equals the current output; LE Audio
     * devices are not searched here, see getLeDeviceIds.
     */
    String getDeviceId() {
        // パーミッションチェック（API 31以上）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.BLUETOOTH_CONNECT) 
                == PackageManager.PERMISSION_DENIED) {
            return null;
        }
        if(mA2dp == null) return null;
        // Below API 23 there is no AudioDeviceCallback, so the output name is refreshed from the
        // selected MediaRouter route on every call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mCurrentAudioDevice = mMediaRouter.getSelectedRoute().getName();
        }
        for (BluetoothDevice device : mA2dp.getConnectedDevices()) {
            if (TextUtils.equals(device.getName(), mCurrentAudioDevice)) {
                return device.getAddress();
            }
        }
        return null;
    }

    /**
     * Collects the address of every connected LE Audio device whose common name equals the current
     * output's, so both earbuds of a pair give two addresses. Returns null when permission, OS
     * support or the proxy is missing, and an empty set when nothing matches.
     */
    Set<String> getLeDeviceIds() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.BLUETOOTH_CONNECT) 
                == PackageManager.PERMISSION_DENIED) {
            return null;
        }
        if ((!isOsSupportLeAudio()) || (mLeAudio == null)) {
            return null;
        }
        Set<String> ret = null;
        final String current_leAudioDeviceName = getLeAudioCommonDeviceName(mCurrentAudioDevice);
        ret = new HashSet<String>();
        for(BluetoothDevice device : mLeAudio.getConnectedDevices()) {
            final String tmpDeviceName = getLeAudioCommonDeviceName(device.getName());
            if(TextUtils.equals(tmpDeviceName, current_leAudioDeviceName))
                ret.add(device.getAddress());
        }
        return ret;
    }

    /**
     * Tries three tests in order: the A2DP address, then any overlap of LE Audio address sets,
     * then the canonical name. A null deviceId or leAudioIds skips that test.
     */
    boolean isMatch(final String deviceId, final Set<String> leAudioIds, final String deviceName) {
        if ((deviceId != null) && TextUtils.equals(deviceId, getDeviceId())) {
            return true;
        } else if ((leAudioIds != null) && equalsLeDeviceIds(leAudioIds, getLeDeviceIds())) {
            return true;
        } else if (equals(deviceName, getDeviceName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares names after prefix stripping, e.g. "LE_Buds" and "Buds" are equal, and two nulls
     * are equal.
     */
    static boolean equals(String dev1, String dev2) {
        return TextUtils.equals(getCanonicalDeviceName(dev1), getCanonicalDeviceName(dev2));
    }

    /**
     * True when the sets share at least one address, e.g. {A,B} and {B,C} share B. The copy keeps
     * ids1 unchanged by retainAll, and an empty set on either side gives false.
     */
    static boolean equalsLeDeviceIds(final Set<String> ids1, final Set<String> ids2) {
        if ((ids1 == null) || (ids2 == null)) {
            return false;
        }
        Set<String> tmp = new HashSet<String>(ids1);
        tmp.retainAll(ids2);
        return (tmp.size() > 0);
    }

    // === 以下、private 宣言 ===

    private void initBluetooth() {
        // Requests only the proxies not yet held; each arrives later on its ServiceListener, so
        // mA2dp and mLeAudio stay null until then. Runs from the constructor and again when the
        // adapter turns on after releaseBluetooth cleared them.
        LogUtil.d(TAG, "initBluetooth");

        // The adapter is fetched once and kept across off/on cycles; only the proxies are closed
        // and reopened.
        if(mBluetoothAdapter == null){
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        if (mA2dp == null) {
            mBluetoothAdapter.getProfileProxy(mContext, mServiceListener, BluetoothProfile.A2DP);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if(isOsSupportLeAudio() && (mLeAudio == null)){
                // The LE Audio profile proxy arrives asynchronously in
                // mLeAudioServiceListener.
                mBluetoothAdapter.getProfileProxy(mContext, mLeAudioServiceListener, BluetoothProfile.LE_AUDIO);
            }
        }

    }

    private void releaseBluetooth() {
        // Closes each open proxy and nulls its field so initBluetooth will request it again;
        // called on adapter off, on either proxy disconnecting, and from release().
        LogUtil.d(TAG, "releaseBluetooth");
        if(mBluetoothAdapter != null){
            if (mA2dp != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dp);
                 mA2dp = null;
            }
            // Uses the same API level as initBluetooth. The support check is not repeated: it reads
            // not enabled while Bluetooth is off, and an opened proxy must still be closed then.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && (mLeAudio != null)) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.LE_AUDIO, mLeAudio);
                mLeAudio = null;
            }
        }
        LogUtil.d(TAG, "releaseBluetooth exit");
    }

    private BluetoothDevice getDevice() {
        // パーミッションチェック（API 31以上）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.BLUETOOTH_CONNECT) 
                == PackageManager.PERMISSION_DENIED) {
            LogUtil.d(TAG, "Permission check failed in getDevice");
            return null;
        }

        // Searches A2DP first, then LE Audio, and the first exact name match wins, so a name
        // present on both profiles resolves to the A2DP device.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mCurrentAudioDevice = mMediaRouter.getSelectedRoute().getName();
        }
        if (mA2dp != null) {
            final List<BluetoothDevice> devices = mA2dp.getConnectedDevices();
            for (BluetoothDevice d : devices) {
                if (TextUtils.equals(d.getName(), mCurrentAudioDevice)) return d;
            }
        }
        if(isOsSupportLeAudio()){
            if(mLeAudio != null){
                // 接続中の LeAudio デバイスから現在のオーディオデバイスを探す
                for (BluetoothDevice d : mLeAudio.getConnectedDevices()) {
                    if (TextUtils.equals(d.getName(), mCurrentAudioDevice)) return d;
                }
            }
        }
        return null;
    }

    private void onBluetoothAdapterStateChanged(final Intent intent) {
        LogUtil.d(TAG, "onBluetoothAdapterStateChanged");
        // A missing extra counts as off. Off closes the proxies and posts a refresh so the owner
        // sees the device go; on only requests the proxies, whose onServiceConnected posts the
        // refresh. Transitional states are ignored.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                releaseBluetooth();
                postUpdateBluetoothParameters();
                break;
            case BluetoothAdapter.STATE_ON:
                initBluetooth();
                break;
            default:
                break;
        }
    }

    private void onBluetoothConnectionStateChanged(final Intent intent) {
        LogUtil.d(TAG, "onBluetoothConnectionStateChanged");
        // Connected and disconnected both post the same debounced refresh, and transitional states
        // are ignored; which device is current is worked out later by getDevice.
        int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED:
                postUpdateBluetoothParameters();
                break;
            case BluetoothProfile.STATE_CONNECTED:
                postUpdateBluetoothParameters();
                break;
            default:
                break;
        }
    }

    private void onLeAudioConnectionStateChanged(final Intent intent) {
        LogUtil.d(TAG, "onLeAudioConnectionStateChanged");
        // Same handling as the A2DP broadcast, for the LE Audio action.
        int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED:
                postUpdateBluetoothParameters();
                break;
            case BluetoothProfile.STATE_CONNECTED:
                postUpdateBluetoothParameters();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels any pending refresh and schedules a new one 1000 ms out, so three events 200 ms
     * apart give a single onDeviceChanged about 1 s after the last one.
     */
    private void postUpdateBluetoothParameters() {
        mHandler.removeCallbacks(mUpdateBluetoothParametersRunnable);
        mHandler.postDelayed(mUpdateBluetoothParametersRunnable, 1000);
    }

    private void updateBluetoothParameters(){
        LogUtil.d(TAG, "updateBluetoothParameters");
        // Null after release(), so a refresh still queued then has no effect.
        if(mListener != null){
            mListener.onDeviceChanged();
        }
    }

    private final BluetoothProfile.ServiceListener mServiceListener =
            new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(final int profile, final BluetoothProfile proxy) {
            LogUtil.d(TAG, "onServiceConnected " + profile + " " + proxy);
            if (profile != BluetoothProfile.A2DP) {
                return;
            }
            // Stores the proxy and posts a refresh so the owner can re-query now that connected
            // devices can be listed.
            mA2dp = (BluetoothA2dp) proxy;
            postUpdateBluetoothParameters();
        }

        @Override
        public void onServiceDisconnected(final int profile) {
            LogUtil.d(TAG, "onServiceDisconnected " + profile);
            if (profile != BluetoothProfile.A2DP) {
                return;
            }
            // Closes both proxies, not only A2DP, since releaseBluetooth handles both.
            releaseBluetooth();
        }
    };

    private final BluetoothProfile.ServiceListener mLeAudioServiceListener =
            new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(final int profile, final BluetoothProfile proxy) {
            LogUtil.d(TAG, "onServiceConnected(LeAudio) " + profile + " " + proxy);
            if (profile != BluetoothProfile.LE_AUDIO) {
                return;
            }
            // Support is checked again before the proxy is kept; if the check fails, nothing is
            // stored and no refresh is posted.
            if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && isOsSupportLeAudio()){
                mLeAudio = (BluetoothLeAudio) proxy;
                postUpdateBluetoothParameters();
            }
        }

        @Override
        public void onServiceDisconnected(final int profile) {
            LogUtil.d(TAG, "onServiceDisconnected(LeAudio) " + profile);
            if (profile != BluetoothProfile.LE_AUDIO) {
                return;
            }
            // Also closes the A2DP proxy, because releaseBluetooth handles both profiles.
            releaseBluetooth();
        }
    };

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // A broadcast without an action is dropped, because a switch on a null String throws
            // NullPointerException.
            if (action == null) {
                return;
            }
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    onBluetoothAdapterStateChanged(intent);
                    break;
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    onBluetoothConnectionStateChanged(intent);
                    break;
                case BluetoothLeAudio.ACTION_LE_AUDIO_CONNECTION_STATE_CHANGED:
                    onLeAudioConnectionStateChanged(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A single shared instance, so removeCallbacks in postUpdateBluetoothParameters can find and
     * cancel the earlier posting.
     */
    private final Runnable mUpdateBluetoothParametersRunnable = new Runnable() {
        @Override
        public void run(){
            updateBluetoothParameters();
        }
    };

    /**
     * Strips one leading "LE_" or "LE-", checked in that order; only one prefix goes, so "LE_LE-X"
     * becomes "LE-X". Null passes through.
     */
    private static String getCanonicalDeviceName(String devName) {
        if (devName == null) {
            return null;
        } else if (devName.startsWith(BLE_PREFIX)) {
            return devName.substring(BLE_PREFIX.length());
        } else if (devName.startsWith(BLE_PREFIX2)) {
            return devName.substring(BLE_PREFIX2.length());
        } else {
            return devName;
        }
    }

    /**
     * From API 23 the output name comes from AudioDeviceCallback events; below that, MediaRouter
     * is used and read on demand in getDevice and getDeviceId.
     */
    private void initAudioDeviceCallback() {
        LogUtil.d(TAG, "initAudioDevice");
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            mAudioDeviceCallback = new AudioDeviceCallback() {
                @Override
                public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                    super.onAudioDevicesAdded(addedDevices);
                    // Each added A2DP or BLE headset output overwrites the name with its product
                    // name, so in a batch of several the last one wins; other device types are
                    // ignored.
                    for (AudioDeviceInfo device : addedDevices) {
                        if ((device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) ||
                            (device.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET)) {
                            mCurrentAudioDevice = device.getProductName().toString();
                            postUpdateBluetoothParameters();
                        }
                    }
                }

                @Override
                public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                    super.onAudioDevicesRemoved(removedDevices);
                    for (AudioDeviceInfo device : removedDevices) {
                        if ((device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) ||
                            (device.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET)) {
                            // Any removed Bluetooth output clears the name, even one that was not
                            // current, so lookups return null until an output is added again.
                            mCurrentAudioDevice = null;
                            postUpdateBluetoothParameters();
                        }
                    }
                }
            };
            mAudioManager.registerAudioDeviceCallback(mAudioDeviceCallback, null);
        } else {
            mMediaRouter = MediaRouter.getInstance(mContext);
        }
    }

    private void releaseAudioDeviceCallback() {
        LogUtil.d(TAG, "releaseAudioDeviceCallback");
        // Only API 23+ registered a callback, so there is nothing to unregister below that.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            mAudioManager.unregisterAudioDeviceCallback(mAudioDeviceCallback);
        }
    }

    /**
     * True only on API 33+ with an adapter and isLeAudioSupported returning FEATURE_SUPPORTED; any
     * other status code gives false.
     */
    protected boolean isOsSupportLeAudio() {
        boolean ret = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ret = false;
        }else if( mBluetoothAdapter == null){
            ret = false;
        }else{
            int state = mBluetoothAdapter.isLeAudioSupported();
            if( state == BluetoothStatusCodes.FEATURE_SUPPORTED){
                ret = true;
            }else{
                ret = false;
            }
        }
        return ret;
    }


    /**
     * Maps one earbud's name to the pair's name, e.g. "Buds_R" to "Buds" when
     * onCheckDeviceGroup("Buds") returns "1". Names without the suffix, or any other group answer,
     * come back unchanged.
     */
    private String getLeAudioCommonDeviceName(String deviceName) {
        if (deviceName == null) {
            return null;
        }

        // デバイス名が _L または _R で終わる場合の処理
        if (deviceName.endsWith(LEA_SUFFIX_L) || deviceName.endsWith(LEA_SUFFIX_R)) {
            // デバイス名の末尾2文字を切り落とした名前を求める
            String baseName = deviceName.substring(0, deviceName.length() - 2);
            // listener から取得したフラグが LEA_GROUP_PAIR の場合に baseName を返す
            if (LEA_GROUP_PAIR.equals(mListener.onCheckDeviceGroup(baseName))) {
                return baseName;
            }
            // それ以外のフラグの場合は入力値をそのまま返す
            return deviceName;
        } else {
            // それ以外の場合は入力値をそのまま返却
            return deviceName;
        }
    }

    /**
     * Name of the current Bluetooth output, compared with BluetoothDevice.getName(). Set by the
     * audio callback, or below API 23 from MediaRouter in getDevice and getDeviceId; null when
     * there is none.
     */
    private String mCurrentAudioDevice;
    /**
     * Created only below API 23.
     */
    private MediaRouter mMediaRouter;
    /**
     * Set only from API 23, where release() unregisters mAudioDeviceCallback through it.
     */
    private AudioManager mAudioManager;
    private AudioDeviceCallback mAudioDeviceCallback;
    private BluetoothManager mBluetoothManager;
}
