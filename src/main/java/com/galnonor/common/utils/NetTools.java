/*
 * Collects this host's non-loopback addresses and formats the hardware address of an address's
 * interface as dash-separated hex.
 */
package com.galnonor.common.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网络工具：本机地址和网卡MAC
 */
public class NetTools {

	/**
	 * 本机所有非回环地址
	 */
	public static List<InetAddress> getInetAddresses() {
		List<InetAddress> addresses = new ArrayList<InetAddress>();
		try {
			// Interfaces are not checked for being up; if SocketException is thrown, the addresses
			// gathered so far are returned.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress()) {
						addresses.add(address);
					}
				}
			}
		} catch (SocketException e) {
			// 取不到网卡时按没有地址处理
		}
		return addresses;
	}

	/**
	 * 地址所在网卡的MAC，形如 00-1A-2B-3C-4D-5E；没有MAC时返回空串
	 */
	public static String getMACAddress(InetAddress address) throws SocketException {
		NetworkInterface ni = NetworkInterface.getByInetAddress(address);
		byte[] mac = ni == null ? null : ni.getHardwareAddress();
		if (mac == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < mac.length; i++) {
			if (i > 0) {
				builder.append("-");
			}
			// Masking with 0xff turns byte -1 into 255, printed as FF, so every byte gives exactly
			// two upper-case hex digits.
			builder.append(String.format("%02X", mac[i] & 0xff));
		}
		return builder.toString();
	}
}
