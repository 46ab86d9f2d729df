package com.shop.assistant;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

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

	/**
	 * Gives the registered mobile a store of its own on the stand-in (owner, role 1), as if made on another device;
	 * returns the store row.
	 */
	public static Map<String, Object> ownStore(String mobile, String name) throws Exception {
		BackendServer backend = start();
		synchronized (backend.data) {
			Map<String, Object> user = backend.data.first("user", "mobile", mobile);
			Map<String, Object> store = new LinkedHashMap<String, Object>();
			store.put("name", name);
			store.put("ownerId", user.get("id"));
			store.put("ownerMobile", mobile);
			store.put("address", "人民路1号");
			store.put("status", 1);
			store.put("paymentMode", 1);
			store.put("integralRule", 10);
			store.put("integralDeduction", 100);
			store.put("opType", "A");
			store.put("opTime", System.currentTimeMillis());
			backend.data.put("store", store);
			Map<String, Object> userStore = new LinkedHashMap<String, Object>();
			userStore.put("storeId", store.get("id"));
			userStore.put("userId", user.get("id"));
			userStore.put("role", 1);
			userStore.put("opType", "A");
			backend.data.put("userStore", userStore);
			return store;
		}
	}

	/** Makes one endpoint of the stand-in answer with a server error until the returned handle is closed. */
	@SuppressWarnings("unchecked")
	public static AutoCloseable down(String path) throws Exception {
		BackendServer backend = start();
		Field routes = BackendServer.class.getDeclaredField("routes");
		routes.setAccessible(true);
		BackendServer.Handler handler = ((Map<String, BackendServer.Handler>) routes.get(backend)).get(path);
		backend.route(path, r -> {
			throw new IOException(path + " is down");
		});
		return () -> backend.route(path, handler);
	}

	/**
	 * Waits for background work (AsyncTasks, the app's own threads, the stand-in's answers) and runs what it posted to
	 * the main looper, until all has been quiet for a while (2 s at most).
	 */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
		for (int i = 0, quiet = 0; i < 50 && quiet < 5; i++) {
			Thread.sleep(40);
			boolean busy = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || !main.isIdle() || appWorking();
			main.idle();
			quiet = busy ? 0 : quiet + 1;
		}
	}

	/** Whether a thread other than this one is running the app's or the stand-in's code. */
	private static boolean appWorking() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith("com.shop.assistant.") || frame.getClassName().startsWith("backend.")) {
					return true;
				}
			}
		}
		return false;
	}
}
