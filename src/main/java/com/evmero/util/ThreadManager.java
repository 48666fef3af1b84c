package com.evmero.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One process-wide pool for the app's background work. Each task gets a free or new worker, so a
 * task that blocks (a network request, a wait for the box) does not hold up the others.
 */
public class ThreadManager {
	private static ThreadManager threadManager;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	protected ThreadManager() {
	}

	public static synchronized ThreadManager getThreadManagerInstance() {
		if (threadManager == null) {
			threadManager = new ThreadManager();
		}
		return threadManager;
	}

	public void threadManageExe(Runnable runnable) {
		executor.execute(runnable);
	}
}
