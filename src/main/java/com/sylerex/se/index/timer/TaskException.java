/*
 * Checked exception that a task's excute throws to report failure with a message and a cause.
 */
package com.sylerex.se.index.timer;

public class TaskException extends Exception {

	public TaskException(String msg, Throwable e) {
		super(msg, e);
	}

}
