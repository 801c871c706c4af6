package com.belletra.f3d.util;

public class ThreadUtils {
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// dropped: callers loop on their own flags
		}
	}
}
