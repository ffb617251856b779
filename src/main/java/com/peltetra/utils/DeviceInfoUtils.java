/*
 * Reads device data for the SDK. Each lookup catches its own failures, so callers always get a
 * usable value. getMacAddress tries the wlan0 interface, then the Wi-Fi service, then a fixed
 * fallback. getInstalledAppPackageList returns the package names the package manager lists.
 */
package com.peltetra.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceInfoUtils {
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    /**
     * The MAC of wlan0, else the one WifiManager gives, else the placeholder Android reports.
     */
    public static String getMacAddress(Context context) {
        try {
            // Only an interface named wlan0, in any letter case, that has a hardware address
            // counts, and the first one found ends the search.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lowercase hex digits, joined by colons; a negative
                    // byte prints unsigned, so bytes 10 and -1 give "0a:ff".
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                return sb.toString();
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            LogUtil.e("DeviceInfoUtils", "getMacAddress", e);
        }
        return DEFAULT_MAC;
    }

    public static List<String> getInstalledAppPackageList(Context context) {
        List<String> packages = new ArrayList<>();
        try {
            // Any failure is logged and the names gathered so far are returned, so the list is
            // never null but may be empty.
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                packages.add(info.packageName);
            }
        } catch (Exception e) {
            LogUtil.e("DeviceInfoUtils", "getInstalledAppPackageList", e);
        }
        return packages;
    }
}
