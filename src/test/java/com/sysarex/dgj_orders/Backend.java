package com.sysarex.dgj_orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** Test support: the backend stand-in, started once with dgj.backend pointed at it and fresh for each test, and a wait for AsyncTask results. */
public final class Backend {

	private static BackendServer server;
	/** The application of the test that last asked: Robolectric makes a new one for each test. */
	private static Application app;

	/**
	 * Starts the stand-in (once per class loader) on a free port, gives each test (a new application) the seed's
	 * state again, and points dgj.backend at it each time: a class in another sandbox (another class loader, e.g.
	 * another graphics mode) runs its own stand-in, and the property is one for the whole JVM.
	 */
	public static synchronized BackendServer get() {
		try {
			if (server == null) {
				server = BackendServer.start(new File("stubs/stubs/backend/seed.json"), 0);
			} else if (app != RuntimeEnvironment.getApplication()) {
				settle();
				server.reset();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		app = RuntimeEnvironment.getApplication();
		System.setProperty("dgj.backend", server.url());
		return server;
	}

	/**
	 * Before a new test: lets the AsyncTask work an earlier test left running end (so it changes nothing the new
	 * test sees) and drops its answers, which would otherwise reach that test's screens in this one.
	 */
	private static void settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		Method mainHandler = AsyncTask.class.getDeclaredMethod("getMainHandler");
		mainHandler.setAccessible(true);
		((Handler) mainHandler.invoke(null)).removeCallbacksAndMessages(null);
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
