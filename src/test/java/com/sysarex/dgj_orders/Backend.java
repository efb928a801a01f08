package com.sysarex.dgj_orders;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.backend.BackendServer;

/** Test support: the backend stand-in, started once with dgj.backend pointed at it, and a wait for AsyncTask results. */
public final class Backend {

	private static BackendServer server;

	/** Starts the stand-in (once per class loader) on a free port and sets dgj.backend. */
	public static synchronized BackendServer get() {
		if (server == null) {
			try {
				server = BackendServer.start(new File("stubs/stubs/backend/seed.json"), 0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("dgj.backend", server.url());
		}
		return server;
	}

	/** Runs the paused main looper until the condition holds (AsyncTask work runs on background threads); fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
