package com.shop.assistant;

import android.os.Looper;

import org.robolectric.Shadows;

import backend.BackendServer;

/** Starts the backend stand-in in-process on a free port, once, and points GlobalParameters at it. */
public final class TestBackend {
	private static BackendServer server;

	private TestBackend() {
	}

	public static synchronized BackendServer start() throws Exception {
		if (server == null) {
			server = new BackendServer(0).start();
			System.setProperty("shop.backend", server.baseUrl());
		}
		return server;
	}

	/** Waits for background work (AsyncTask, threads) and runs what it posted to the main looper. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			Thread.sleep(40);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
