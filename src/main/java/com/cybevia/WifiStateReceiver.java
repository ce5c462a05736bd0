package com.cybevia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

/**
 * Sets the WiFi icon's level (0 to 4) from the signal strength, and 0 when WiFi is turned off.
 */
public class WifiStateReceiver extends BroadcastReceiver {
	private static final int LEVELS = 5;
	private ImageView wifi;

	public WifiStateReceiver(Context context, ImageView wifi) {
		this.wifi = wifi;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
			int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Integer.MIN_VALUE);
			wifi.setImageLevel(WifiManager.calculateSignalLevel(rssi, LEVELS));
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())
				&& intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_UNKNOWN) == WifiManager.WIFI_STATE_DISABLED) {
			wifi.setImageLevel(0);
		}
	}

	/** true when the phone is connected to a WiFi network, that is, its connection has a SSID. */
	public static boolean getWifiName(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		if (info == null)
			return false;
		String ssid = info.getSSID();
		return ssid != null && !ssid.isEmpty() && !WifiManager.UNKNOWN_SSID.equals(ssid);
	}
}
