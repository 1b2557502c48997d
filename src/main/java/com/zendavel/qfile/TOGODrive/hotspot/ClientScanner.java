package com.zendavel.qfile.TOGODrive.hotspot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Looks for a device on the local network by its MAC address, in the system's ARP table, and
 * tells the listener on the main thread: the client found, or null.
 */
public class ClientScanner {

	private static final String ARP_TABLE = "/proc/net/arp";

	public interface FinishDetectListener {
		void didFinishDetectConnect(Client client);
	}

	public static class Client {
		private final String mIp;
		private final String mMac;

		public Client(String ip, String mac) {
			mIp = ip;
			mMac = mac;
		}

		public String getIp() {
			return mIp;
		}

		public String getMac() {
			return mMac;
		}
	}

	private final Handler mMainHandler;

	public ClientScanner(Context context) {
		mMainHandler = new Handler(Looper.getMainLooper());
	}

	public void isClientConnected(final String mac, final FinishDetectListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Client client = findClient(ARP_TABLE, mac);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.didFinishDetectConnect(client);
					}
				});
			}
		}).start();
	}

	/** The entry of an ARP table file (IP, HW type, flags, MAC ... per line) with this MAC, any case. */
	static Client findClient(String arpTable, String mac) {
		try (BufferedReader reader = new BufferedReader(new FileReader(arpTable))) {
			String line = reader.readLine();
			while ((line = reader.readLine()) != null) {
				String[] fields = line.trim().split("\\s+");
				if (fields.length >= 4 && fields[3].equalsIgnoreCase(mac))
					return new Client(fields[0], fields[3]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
