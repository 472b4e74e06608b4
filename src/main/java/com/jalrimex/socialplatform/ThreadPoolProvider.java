/*
 * Lazily creates one cached thread pool, guarded by double-checked locking, and returns that same
 * ExecutorService to every caller.
 */
package com.jalrimex.socialplatform;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolProvider {

	private static ExecutorService executorService = null;

	private ThreadPoolProvider() {

	}

	public static ExecutorService getInstance() {
		if (executorService == null) {
			synchronized (ThreadPoolProvider.class) {
				if (executorService == null) {
					executorService = Executors.newCachedThreadPool();
				}
			}
		}
		return executorService;
	}
}
