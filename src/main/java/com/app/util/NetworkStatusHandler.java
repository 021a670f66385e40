/*
 * Asks the system ConnectivityManager whether any network is connected and for the type name of
 * the active network.
 */
package com.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatusHandler {

	/***
	 * 有任一网络已连接时，返回true
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {

			NetworkInfo[] networkinfo = connectivityManager
					.getAllNetworkInfo();
			if (networkinfo == null) {
				return false;
			}
			// Returns true at the first network in CONNECTED state; entries that are connecting or
			// disconnected are skipped, and false results if none qualifies.
			for (NetworkInfo netInfo : networkinfo) {
				if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	public static String getNetworkTypeName(Context mContext) {

		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Null here means there is no active network; otherwise the platform's type name is
		// returned.
		if (networkInfo == null) { // 没有可用网络
			return null;
		}

		return networkInfo.getTypeName();

	}
}
