package com.utils.excutor;

/**
 * A task for PriorityThreadPoolExecutor, which runs waiting tasks by this priority (highest first).
 */
public abstract class PriorityRunnable implements Runnable {

	private final Priority priority;

	public PriorityRunnable(Priority priority) {
		this.priority = priority;
	}

	public Priority getPriority() {
		return priority;
	}
}
