/*
 * Runs scheduled tasks from the classpath file /task.config. init reads the interval step in ms,
 * the pass count times, and every key starting with "task", whose value names an ITask class. Each
 * task is created, named, given the shared Properties and kept only if its init returns true.
 * start then runs one background thread that sleeps step, stamps every task with the same Date,
 * and calls excute on those whose willExcute returns true. init must run before start.
 */
package com.sylerex.se.index.timer;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/*
 * 定时器管理类，负责读取配置文件，实例化定时器任务，管理定时器任务的执行
 * 1、加载配置文件
 * 2、实例化worker
 * 3、worker对象初始化
 * 4、执行task队列
 * @see com.sylerex.se.index.timer.ITask
 */
public class TaskExcuter {

	public static final TaskExcuter instance = new TaskExcuter();

	/*
	 * 定时器的任务队列
	 */
	private List tasks = new ArrayList();

	/*
	 * 执行间隔(ms)
	 */
	private long step;

	/*
	 * 执行次数，-1无限制
	 */
	private long times;

	private SimpleDateFormat ft = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public TaskExcuter() {
	}

	/*
	 * 初始化运行环境 
	 */
	private void init() throws Exception {
		//读取配置文件/task.config
		InputStream is = TaskExcuter.class.getResourceAsStream("/task.config");
		Properties props = new Properties();
		props.load(is);
		is.close();
		System.out.println("装载配置文件成功：");
		props.list(System.out);
		
		//读取环境参数
		step = Long.parseLong(props.getProperty("step"));
		// A missing or non-numeric step or times throws and stops main before any task loads.
		times = Long.parseLong(props.getProperty("times"));
		
		//初始化计划任务
		Enumeration e = props.propertyNames();
		while (e.hasMoreElements()) {
			String key = ((String) e.nextElement()).trim();
			if (key.toLowerCase().startsWith("task")) {
				String cln = props.getProperty(key);

				// A key such as "task/reindex" names the task "reindex"; a key with no "/" throws
				// ArrayIndexOutOfBoundsException, which escapes init.
				try {
					//实例化计划任务类
					ITask t = (ITask) Class.forName(cln).newInstance();
					//设置任务名字
					t.setName(key.split("/")[1]);
					//设置配置文件属性上下文
					t.setContext(props);
					//执行初始化任务，成功才添加到任务队列
					if (t.init())
						tasks.add(t);
				} catch (InstantiationException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}
			}
		}

	}

	/*
	 * 任务的执行
	 */
	private void start() {
		Thread _t = new Thread(new Runnable() {

			public void run() {
				long i = 0;
				// i runs from 0 up to times exclusive, so times=3 gives three passes; -1 never
				// stops.
				while (i < times || times == -1) {
					try {
						// The sleep comes first, so the first pass runs one step after start.
						Thread.sleep(step);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Date date = new Date();
					for (Iterator it = tasks.iterator(); it.hasNext();) {
						ITask t = (ITask) it.next();
						t.setTaskTimer(date);
						if (t.willExcute()) {
							log("开始执行计划任务[" + (i + 1) + "]：" + t.getName());
							try {
								// A false result and a TaskException are both logged as failure,
								// and the loop goes on either way.
								if (t.excute()) {
									log("[" + t.getName() + "]执行成功～！");
								} else {
									log("[" + t.getName() + "]执行失败～！");
								}
							} catch (TaskException e) {
								e.printStackTrace();
								log("[" + t.getName() + "]执行失败～！" + e);
							}
						}
					}
					i++;
					System.gc();
				}
			}

		});
		_t.start();
	}

	private void log(String msg) {
		Date date = new Date();
		String line = ft.format(date) + "-->>" + msg;
		System.out.println(line);
	}

	public static void main(String[] args) throws Exception {
		instance.init();
		// The worker thread is not a daemon, so it keeps the JVM running after main returns.
		instance.start();
	}

}
