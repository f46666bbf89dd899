/*
 * A TimerTask that passes itself back to ReactorController.performTimerTask, carrying a task type
 * and an optional payload object. Any Throwable is logged to Console instead of escaping, so an
 * error does not end the Timer's thread.
 */
package com.drabevan.reactor.core;

import java.util.TimerTask;

/**
 * Used by ReactorController to implement its TimerTasks
 */

public class ControllerTimeoutTask extends TimerTask implements Runnable {

	//The type of task
	public static final int TASK_PING_CHECK = 1;
	public static final int TASK_DISCONNECT = 2;

	private ReactorController controller;
	int taskType;
	/**
	 * Payload for the controller; null when built with the two-argument constructor.
	 */
	public Object taskObject;

	public ControllerTimeoutTask(ReactorController rc, int type) {

		this(rc, type, null);
	}

	public ControllerTimeoutTask(ReactorController rc, int type, Object task_object) {

		controller = rc;
		taskType = type;
		taskObject = task_object;
	}

	@Override
	public void run() {

		try {
			controller.performTimerTask(this);

		} catch (Throwable th) {

			// The log line includes the task type number.
			Console.println("Could not perform task " + taskType, th);
		}
	}
}
