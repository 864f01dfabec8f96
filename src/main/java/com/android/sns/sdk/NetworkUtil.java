/*
 * Static probes of the device's network state: whether a proxy or VPN is present, whether any
 * network or Wi-Fi is active, and a one-character code combining proxy and VPN. getNetworkType
 * calls hasProxy and hasVpn and maps their pair to one of four codes. The connectivity checks
 * return false without the ACCESS_NETWORK_STATE permission and pick their API by Android version.
 */
package com.android.sns.sdk;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;

import com.android.sns.sdk.base.util.StringUtil;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtil {

    /** 无代理无VPN */
    private static final String TYPE_NONE = "0";

    /** 存在VPN情况 */
    private static final String TYPE_VPN = "1";

    /** 存在代理的情况 */
    private static final String TYPE_PROXY = "2";

    /** 存在VPN和代理的情况 */
    private static final String TYPE_BOTH = "3";

    /**
     * System property names read for the proxy settings on API 14 and later.
     */
    private static final String PROXY_HOST_KEY = "http.proxyHost";
    private static final String PROXY_PORT_KEY = "http.proxyPort";

    /** vpn iface */
    private static final String VPN_IFACE_TUN = "tun0";
    private static final String VPN_IFACE_PPP = "ppp0";

    private static final String TAG = "NetworkUtil";

    private NetworkUtil() {

    }

    /**
     * 是否设置了代理
     *
     * @param context
     * @return
     */
    public static boolean hasProxy(Context context) {
        String host, port;
        // From API 14 the proxy comes from JVM system properties; earlier versions query
        // android.net.Proxy. A proxy counts only when both host and port are non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            host = System.getProperty(PROXY_HOST_KEY);
            port = System.getProperty(PROXY_PORT_KEY);
        } else {
            host = Proxy.getHost(context);
            // String.valueOf of the int port is never empty, so on this path the host alone
            // decides the result.
            port = String.valueOf(Proxy.getPort(context));
        }
        return (StringUtil.isNotEmptyString(host) && StringUtil.isNotEmptyString(port));
    }

    /**
     * 判断是否有网络可用
     *
     * @param context 上下文
     * @return true 有 false 无
     */
    public static final boolean isNetworkAvailable(Context context) {
        boolean isNetAvailable = false;
        // Returns false when the service is missing or the permission is not held.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            boolean checkResult =
                PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
            if (checkResult) {
                // On API 23 and later any active network counts as available; before that the
                // active NetworkInfo must also report isAvailable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Network network = connectivity.getActiveNetwork();
                    isNetAvailable = network != null;
                } else {
                    NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
                    if (activeNetwork != null) {
                        isNetAvailable = activeNetwork.isAvailable();
                    }
                }
            }
        }
        return isNetAvailable;
    }

    /**
     * 是否连接VPN 通过tun0和ppp0网卡判断
     *
     * @return
     */
    public static boolean hasVpn() {
        String iface = "";
        try {
            // Scans every interface by name and returns true on the first named tun0 or ppp0. A
            // SocketException is printed and treated as no VPN.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                iface = networkInterface.getName();
                if (VPN_IFACE_TUN.equals(iface) || VPN_IFACE_PPP.equals(iface)) {
                    return true;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 是否连接Wifi
     *
     * @param context
     * @return
     */
    public static boolean isWifi(Context context) {
        boolean isWifi = false;
        boolean checkResult =
            PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        if (checkResult) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // On API 23 and later Wi-Fi is judged by the active network's transport, and a null
            // capabilities result gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                isWifi = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            } else {
                NetworkInfo mWiFiNetworkInfo = cm.getActiveNetworkInfo();
                if (mWiFiNetworkInfo != null) {
                    String typeName = mWiFiNetworkInfo.getTypeName();
                    // Older APIs compare the type name, trimmed and ignoring case, with wifi.
                    isWifi = "wifi".equalsIgnoreCase(typeName.trim());
                }
            }
        }

        return isWifi;
    }

    /**
     * 获取网络类型
     *
     * @return
     */
    public static String getNetworkType(Context context) {
        // Example: a proxy set and tun0 present gives 3, proxy only gives 2, VPN only gives 1,
        // neither gives 0. hasProxy and hasVpn may each run twice, since later branches call them
        // again.
        if (hasProxy(context) && hasVpn()) {
            return TYPE_BOTH;
        } else if (hasProxy(context)) {
            return TYPE_PROXY;
        } else if (hasVpn()) {
            return TYPE_VPN;
        } else {
            return TYPE_NONE;
        }
    }

}
