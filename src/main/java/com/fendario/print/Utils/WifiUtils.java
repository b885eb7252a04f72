/*
 * Controls Wi-Fi through WifiManager and ConnectivityManager: it reads the current connection,
 * turns Wi-Fi on or off (from Android 10 it opens the system connectivity panel instead) and joins
 * networks in two ways. The first connectWifi builds a WifiConfiguration whose security is chosen
 * from a capabilities string, such as the CAPABILITIES value parseNfcRead produces, then adds and
 * enables it. The second, for Android 10 and later, sends a NetworkRequest with a
 * WifiNetworkSpecifier. That path and networkRequest(WifiConnectCallback) both register the single
 * networkCallback built in the constructor, and callbackRegistered keeps it from being registered
 * twice. When a network becomes available, the callback reports getCurrentWifi() to the stored
 * WifiConnectCallback.
 */
package com.fendario.print.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.net.Socket;
import java.util.List;

final public class WifiUtils {


    /**
     * Used to start activities; openWifi and closeWifi cast it to Activity.
     */
    private Context context;
    private WifiManager mWifiManager;
    /**
     * Set by the four-argument connectWifi, with the SSID wrapped in quotes as WifiConfiguration
     * expects.
     */
    private String SSID;
    private String BSSID;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private ConnectivityManager mConnectivityManager;
    private WifiConnectCallback mWifiConnectCallback;
    /**
     * Returns null when the Wi-Fi service is unavailable. The manager comes from the application
     * context, while the context passed in is kept for starting activities.
     */
    public static WifiUtils getInstance(Context context)
    {
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager==null)
            return null;
        return new WifiUtils(context,wifiManager);
    }

    private WifiUtils(Context context, WifiManager wifiManager)
    {
        // Below API 21 networkCallback stays null, and the network request methods need API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            networkCallback = new ConnectivityManager.NetworkCallback() {
                //Wifi连接成功
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // From Android 10 the process is bound to the new network so its sockets
                        // use it, and the callback is unregistered after this first availability.
                        // On older versions it stays registered and reports every time a network
                        // becomes available.
                        mConnectivityManager.bindProcessToNetwork(network);
                        mConnectivityManager.unregisterNetworkCallback(this);
                        callbackRegistered = false;
                    }
                    // mWifiConnectCallback is set only by networkRequest(WifiConnectCallback); the
                    // three-argument connectWifi leaves it unchanged, so it must have been set
                    // earlier.
                    mWifiConnectCallback.callback(getCurrentWifi());
                }
                //Wifi即将断开
                @Override
                public void onLosing(@NonNull Network network, int maxMsToLive) {
                    // This handler and the two below only call the base class, so the
                    // WifiConnectCallback hears nothing about a network being lost or a request
                    // failing.
                    super.onLosing(network, maxMsToLive);
                }
                //Wifi断开
                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                }
                //连接Wifi失败
                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                }
            };
        this.context=context;
        this.mWifiManager=wifiManager;
    }

    public boolean isEnabled()
    {
        return mWifiManager.isWifiEnabled();
    }

    public boolean openWifi()
    {
        // From Android 10 apps cannot switch Wi-Fi directly, so the connectivity panel is shown
        // and true means only that it was opened. Request code 1 comes back to the activity's
        // onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent=null;
            intent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
            ((Activity)context).startActivityForResult(intent, 1);
            return true;
        }
        // Older versions switch Wi-Fi directly and return the manager's result.
        return mWifiManager.setWifiEnabled(true);
    }

    public boolean closeWifi()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent=null;
            intent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
            ((Activity)context).startActivityForResult(intent, 1);
            return true;
        }
        // As in openWifi, from Android 10 the panel opens and the user decides the state.
        return mWifiManager.setWifiEnabled(false);
    }

    public WifiInfo getCurrentWifi()
    {
        return mWifiManager.getConnectionInfo();
    }

    public boolean isConnected()
    {
        // COMPLETED means authentication with the access point has finished; it says nothing about
        // IP setup.
        return getCurrentWifi().getSupplicantState()== SupplicantState.COMPLETED;
    }

    public void jumpToWifiSetting()
    {
        Intent intent=new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }


    public static Socket getConnectWifiSocket()
    {
        // Each call returns a new socket that is not yet connected.
        return new Socket();
    }

    public boolean disconnectWifi() {
        // Disables the current network ID first; if that fails, nothing is disconnected and false
        // is returned.
        if (mWifiManager.disableNetwork(mWifiManager.getConnectionInfo().getNetworkId()))
            return mWifiManager.disconnect();
        return false;
    }


    public interface WifiConnectCallback{
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        void callback(WifiInfo wifiInfo);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Whether networkCallback is registered now; the system throws on registering it twice or
     * unregistering it when it is not.
     */
    private volatile boolean callbackRegistered;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void networkRequest(WifiConnectCallback  wifiConnectCallback)
    {
        mWifiConnectCallback = wifiConnectCallback;
        // Any Wi-Fi network satisfies this request, because no SSID or BSSID is set.
        NetworkRequest networkRequest=new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        networkRequest(networkRequest, networkCallback);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void networkRequest(NetworkRequest networkRequest, ConnectivityManager.NetworkCallback networkCallback) {
        // Set only here; cancelNetworkCallback does nothing before a request. A request still
        // pending is replaced.
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(mConnectivityManager!=null) {
            cancelNetworkCallback();
            mConnectivityManager.requestNetwork(networkRequest, networkCallback);//请求连接指定网络
            callbackRegistered = true;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void cancelNetworkCallback() {
        // Does nothing when no callback is registered, including before any request.
        if (!callbackRegistered)
            return;
        // The flag is cleared before unregistering, so a second call right after returns early.
        callbackRegistered = false;
        mConnectivityManager.unregisterNetworkCallback(networkCallback);//取消回调
    }

    public boolean connectWifi(final String ssid, String pwd, String bssid,String capabilities) {
        SSID = "\"" + ssid + "\"";
        BSSID=bssid;
        // The scan runs asynchronously, so getScanResults returns the results of an earlier scan,
        // which may be empty or stale.
        mWifiManager.startScan();
        ScanResult config=null;
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        for (ScanResult scanResult : scanResults) {
            // ScanResult.SSID has no quotes, so the raw ssid is compared exactly, while the BSSID
            // match ignores case.
            if (scanResult.SSID.equals(ssid)&&scanResult.BSSID.equalsIgnoreCase(BSSID)) {
                config=  scanResult;
                break;
            }
        }
        if(config!=null)
        {
            // A matching scan result's capabilities replace the string passed in. Without a match,
            // the passed string decides the security, so it must then be non-null.
            capabilities=config.capabilities;
        }
        WifiConfiguration wifiConfiguration=new WifiConfiguration();
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedGroupCiphers.clear();
        wifiConfiguration.allowedKeyManagement.clear();
        wifiConfiguration.allowedPairwiseCiphers.clear();
        wifiConfiguration.allowedProtocols.clear();
        wifiConfiguration.SSID=SSID;
        wifiConfiguration.BSSID=bssid;


        // Checked before the plain WPA case, because "WPA2" also contains "WPA". For example,
        // "[AES][WPA2-PSK]" lands here and "[WPA-EAP]" lands in the next branch.
        if (capabilities.contains("WPA2") || capabilities.contains("WPA-PSK")) {
            // In quotes, the key is read as an ASCII passphrase rather than as hex.
            wifiConfiguration.preSharedKey = "\"" + pwd + "\"";
            wifiConfiguration.hiddenSSID = true;

            wifiConfiguration.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfiguration.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfiguration.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfiguration.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);

            // Both TKIP and CCMP are allowed, so networks using either cipher match.
            wifiConfiguration.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfiguration.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);

            wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
        } else if (capabilities.contains("WPA")) {
            wifiConfiguration.preSharedKey = "\"" + pwd + "\"";
            wifiConfiguration.hiddenSSID = true;

            wifiConfiguration.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfiguration.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfiguration.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfiguration.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfiguration.allowedProtocols
                    .set(WifiConfiguration.Protocol.WPA);

            wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
        } else if (capabilities.contains("WEP")) {
            // Reached only when both WPA checks fail; the key goes in slot 0, quoted as ASCII, and
            // wepTxKeyIndex points at it.
            wifiConfiguration.hiddenSSID = true;
            wifiConfiguration.wepKeys[0] = "\"" + pwd + "\"";
            wifiConfiguration.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfiguration.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfiguration.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfiguration.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfiguration.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfiguration.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfiguration.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfiguration.wepTxKeyIndex = 0;
        } else {
            // Any other string, including an empty one, is treated as an open network.
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        // 添加网络并连接
        int networkId = mWifiManager.addNetwork(wifiConfiguration);
        // addNetwork returns -1 on failure; enableNetwork's result is passed back, and its true
        // argument also disables the other configured networks.
        return mWifiManager.enableNetwork(networkId, true);
    }


    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void connectWifi(final String ssid, String pwd, String bssid) {
        // MacAddress.fromString throws on a malformed bssid, so it must be in colon form such as
        // addColon gives. setWpa2Passphrase limits this path to WPA2-PSK networks.
        WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder().
                setSsid(ssid).setBssid(MacAddress.fromString(bssid)).
                setWpa2Passphrase(pwd).build();
        NetworkRequest networkRequest = new NetworkRequest.Builder().
                addTransportType(NetworkCapabilities.TRANSPORT_WIFI).
                setNetworkSpecifier(wifiNetworkSpecifier).build();
        // Returns before any connection is made; the outcome arrives only through networkCallback.
        networkRequest(networkRequest,networkCallback);
    }
}
