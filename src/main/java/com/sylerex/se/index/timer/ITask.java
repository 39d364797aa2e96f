package com.sylerex.se.index.timer;

import java.util.Date;
import java.util.Properties;

/*
 * 计划任务的接口
 * 具体的计划任务必须继承这个接口，按照一定的规则才可以被执行(TaskExcuter)。
 * @see com.sylerex.se.index.timer.TaskExcuter
 */
public abstract class ITask {

	/*
	 * task name
	 */
	protected String name;

	/*
	 * time of the current check
	 */
	protected Date TaskTimer;

	/*
	 * configuration properties
	 */
	protected Properties context;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getTaskTimer() {
		return TaskTimer;
	}

	/**
	 * TaskExcuter sets the same Date on every task in a pass before calling willExcute.
	 */
	public void setTaskTimer(Date taskTimer) {
		TaskTimer = taskTimer;
	}

	/**
	 * Holds the whole task.config, shared by all tasks.
	 */
	public void setContext(Properties context) {
		this.context = context;
	}

	/*
	 * initialize task
	 */
	public abstract boolean init();

	/*
	 * whether the task will excute or not
	 */
	public abstract boolean willExcute();

	/*
	 * excute task
	 */
	public abstract boolean excute() throws TaskException;

}
