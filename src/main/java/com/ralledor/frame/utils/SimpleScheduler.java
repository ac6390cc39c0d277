/*
 * Schedules fixed-rate jobs on one shared static ScheduledThreadPoolExecutor, with a static name
 * registry that rejects duplicate job names. init or getInstance must run before schedule or
 * execute, because both read the static executor. close shuts it down, and the next init builds a
 * new one. Separately, a SimpleScheduler instance is itself an executor whose worker threads block
 * before each task while paused. The static helpers build a plain ScheduledThreadPoolExecutor, so
 * pause and resume reach only SimpleScheduler instances.
 */
package com.ralledor.frame.utils;

import com.ralledor.frame.collect.JobDataMap;
import com.ralledor.frame.exception.JobAlreadyExistsException;
import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class SimpleScheduler extends ScheduledThreadPoolExecutor {

	private static final Log logger = Logs.get();

	/**
	 * Starts at 100 and is overwritten by every init(int), so init() and getInstance reuse the
	 * last size given.
	 */
	public static int corePoolSize = 100;

	public static ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

	/**
	 * Keys are job names. No method here removes one, so a name stays taken after close and a
	 * fresh init.
	 */
	public static JobDataMap jobDataMap = new JobDataMap();

	/**
	 * Read and written only while pauseLock is held, and unpaused is signalled when it goes back
	 * to false.
	 */
	private boolean isPaused;
	private final ReentrantLock pauseLock = new ReentrantLock();
	private final Condition unpaused = pauseLock.newCondition();

	public SimpleScheduler(int corePoolSize) {
		super(corePoolSize);
	}

	/**
	 * Same as init(int) with the current static size.
	 */
	public static ScheduledThreadPoolExecutor init(){
		return init(corePoolSize);
	}

	/**
	 * Builds the executor on the first call, or after close. Later calls, getInstance among them,
	 * return the running one with the new pool size, so close still reaches its jobs.
	 */
	public static ScheduledThreadPoolExecutor init(int poolSize) {
		corePoolSize = poolSize;
		try {
			if (scheduledThreadPoolExecutor != null && !scheduledThreadPoolExecutor.isShutdown()) {
				scheduledThreadPoolExecutor.setCorePoolSize(corePoolSize);
				return scheduledThreadPoolExecutor;
			}
			logger.info("init scheduledThreadPoolExecutor...");
			scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(corePoolSize);
			logger.info("init scheduledThreadPoolExecutor success");
		} catch (Exception e) {
			logger.warn("init scheduledThreadPoolExecutor error", e);
			throw new RuntimeException("init scheduledThreadPoolExecutor error");
		}
		return scheduledThreadPoolExecutor;
	}

	/**
	 * Same as init(corePoolSize): returns the running executor or builds one if none is live.
	 */
	public static ScheduledThreadPoolExecutor getInstance() {
		return init(corePoolSize);
	}

	/**
	 * init must have run first. A duplicate jobName throws before anything is scheduled, and the
	 * name is registered once the job is scheduled.
	 */
	public static ScheduledFuture<?> schedule(Runnable command, String jobName, Object job, long initialDelay, long period, TimeUnit unit) {
		if(jobDataMap.containsKey(jobName)){
			throw new JobAlreadyExistsException("Unable to store Job : '" + jobName + "', because one already exists");
		}
		// If init has not run, the null executor throws here before the name is stored. A rejected
		// or invalid schedule also leaves the name unregistered.
		ScheduledFuture<?> future = scheduledThreadPoolExecutor.scheduleAtFixedRate(command, initialDelay, period, unit);
		jobDataMap.put(jobName, job);
		return future;
	}

	/**
	 * Schedules without a name, so the registry is neither checked nor updated. Rejection after
	 * close or a non-positive period comes back as a RuntimeException.
	 */
	public static void execute(Runnable task, long initialDelay, long period, TimeUnit unit) {
		try {
			scheduledThreadPoolExecutor.scheduleAtFixedRate(task, initialDelay, period, unit);
		}catch (Exception e){
			logger.warn("execute job error", e);
			throw new RuntimeException("execute job error");
		}
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		// Each worker waits here until resume clears the flag. If interrupted, it restores the
		// interrupt flag and goes on to run the task anyway.
		super.beforeExecute(t, r);
		pauseLock.lock();
		try {
			while (isPaused) unpaused.await();
		} catch (InterruptedException ie) {
			t.interrupt();
		} finally {
			pauseLock.unlock();
		}
	}

	/**
	 * Affects only tasks that start after this call; tasks already running finish normally.
	 */
	public void pause() {
		pauseLock.lock();
		try {
			isPaused = true;
		} finally {
			pauseLock.unlock();
		}
	}

	/**
	 * signalAll wakes every worker blocked in beforeExecute, not just one.
	 */
	public void resume() {
		pauseLock.lock();
		try {
			isPaused = false;
			unpaused.signalAll();
		} finally {
			pauseLock.unlock();
		}
	}

	public static void close() {
		try {
			if (scheduledThreadPoolExecutor != null && !scheduledThreadPoolExecutor.isShutdown()) {
				// shutdown stops new submissions, and under the executor's default policies it
				// also drops delayed and periodic tasks that have not started.
				scheduledThreadPoolExecutor.shutdown();
				try {
					// Waits up to 3000 ms for running tasks after shutdown. If anything throws,
					// shutdownNow cancels the remaining tasks.
					scheduledThreadPoolExecutor.awaitTermination(3000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}catch (Exception e){
			// Only exceptions other than an interrupt reach this block.
			scheduledThreadPoolExecutor.shutdownNow();
			logger.warn("shutdown scheduledThreadPoolExecutor error", e);
			throw new RuntimeException("shutdown scheduledThreadPoolExecutor error");
		}
	}

}
