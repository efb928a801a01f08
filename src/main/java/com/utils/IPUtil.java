/*
 * Finds the device's first non-loopback IPv4 address by walking every network interface, and each
 * of its addresses, in the order the system lists them.
 */
package com.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class IPUtil {

	/** The device's first non-loopback IPv4 address, or "" when there is none. */
	public static String getClientIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// A failure to list interfaces is only logged, and the method then falls through to
			// the empty-string result.
			LogUtil.d("IPUtil", "getClientIp==" + e.getMessage());
		}
		return "";
	}
}
