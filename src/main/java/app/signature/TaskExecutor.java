/*
 * Shared thread pool reached through getInstance. Holder's static instance is created when Holder
 * is first used. execute hands the runnable to a bounded ThreadPoolExecutor.
 */
package app.signature;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor
{
	public final ThreadPoolExecutor executor;

	/**
	 * Threads beyond the 8 core ones are created only after the 256-slot queue is full. When 16
	 * threads are busy and the queue is full, the empty rejection handler drops the task without
	 * any error. Extra threads end after 24 idle seconds.
	 */
	public TaskExecutor()
	{
		// 队列满时直接丢弃任务
		executor = new ThreadPoolExecutor(8, 16, 24L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(256), Executors.defaultThreadFactory(), (runnable, e) -> {

		});
	}

	public static TaskExecutor getInstance()
	{
		return Holder.getInstance();
	}

	public void execute(Runnable runnable)
	{
		executor.execute(runnable);
	}


	public static abstract class Holder
	{
		public final static TaskExecutor instance = new TaskExecutor();

		public static TaskExecutor getInstance()
		{
			return instance;
		}
	}
}
