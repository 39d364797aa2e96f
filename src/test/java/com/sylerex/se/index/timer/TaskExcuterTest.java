/*
 * Starts the scheduler through TaskExcuter.main and counts how many times the configured task
 * runs.
 */
package com.sylerex.se.index.timer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* The test task.config runs CountingTask every 10 ms, 3 times. */
public class TaskExcuterTest {

	/**
	 * Volatile so that the polling test thread sees increments made on the scheduler's thread.
	 */
	private static volatile int runs;

	public static class CountingTask extends ITask {

		public boolean init() {
			return true;
		}

		public boolean willExcute() {
			return true;
		}

		public boolean excute() {
			runs++;
			return true;
		}
	}

	@Test
	public void makesTimesPasses() throws Exception {
		TaskExcuter.main(new String[0]);
		for (int i = 0; i < 100 && runs < 3; i++)
			Thread.sleep(50);
		// The extra wait gives any run beyond the third time to show up before the count is
		// checked.
		Thread.sleep(300);
		assertEquals(3, runs);
	}
}
