package com.rm.bus100.utils.http;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs submitted tasks on one shared fixed pool of three threads. Extra tasks wait in the pool's
 * unbounded queue.
 */
public class TaskExecutor {
	private static ThreadPoolExecutor executor;
	
	static{
		// Created once in the static initializer and never shut down. Every caller shares these
		// three threads.
		executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
	}
	
	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
