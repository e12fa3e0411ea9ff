/*
 * Holds one fixed pool of five threads, shared with HttpUtil's client, so at most five pooled
 * tasks run at once and the rest wait in the queue.
 */
package com.mivator.xznx.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadHelper {
	private static ExecutorService threadPool = Executors.newFixedThreadPool(5);

	public static ExecutorService getThreadPool() {
		return threadPool;
	}
}
