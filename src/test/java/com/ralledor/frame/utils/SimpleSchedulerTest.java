/*
 * Exercises SimpleScheduler in two forms: a shared static executor from init, which runs named
 * jobs recorded in jobDataMap as well as plain repeating tasks, and an instance that can be paused
 * and resumed. The static test calls init before scheduling and close at the end, because the
 * executor and map are class state. A last test checks that JobDataMap keeps the first value.
 */
package com.ralledor.frame.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralledor.frame.collect.JobDataMap;
import com.ralledor.frame.exception.JobAlreadyExistsException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * Scheduling: the scheduler and its job map.
 */
public class SimpleSchedulerTest {

	@Test
	public void schedulesRepeatedlyAndRefusesADuplicateName() throws Exception {
		ScheduledThreadPoolExecutor executor = SimpleScheduler.init(2);
		assertSame(executor, SimpleScheduler.getInstance());
		// Counts of three and two mean each task must repeat at the 10 ms period, not just run
		// once.
		CountDownLatch scheduled = new CountDownLatch(3);
		CountDownLatch executed = new CountDownLatch(2);
		SimpleScheduler.schedule(scheduled::countDown, "report", "report job", 0, 10, TimeUnit.MILLISECONDS);
		SimpleScheduler.execute(executed::countDown, 0, 10, TimeUnit.MILLISECONDS);
		assertTrue(scheduled.await(5, TimeUnit.SECONDS));
		assertTrue(executed.await(5, TimeUnit.SECONDS));
		// Reusing the name "report" is refused, and the stored description stays "report job".
		assertThrows(JobAlreadyExistsException.class,
				() -> SimpleScheduler.schedule(() -> { }, "report", "again", 0, 10, TimeUnit.MILLISECONDS));
		assertEquals("report job", SimpleScheduler.jobDataMap.get("report"));
		SimpleScheduler.close();
		assertTrue(SimpleScheduler.scheduledThreadPoolExecutor.isShutdown());
	}

	@Test
	public void holdsWorkWhilePaused() throws Exception {
		SimpleScheduler scheduler = new SimpleScheduler(1);
		try {
			AtomicInteger runs = new AtomicInteger();
			CountDownLatch ran = new CountDownLatch(1);
			scheduler.pause();
			scheduler.execute(() -> {
				runs.incrementAndGet();
				ran.countDown();
			});
			// The 200 ms wait gives the paused pool time to run the task; runs must still be zero.
			Thread.sleep(200);
			assertEquals(0, runs.get());
			scheduler.resume();
			assertTrue(ran.await(5, TimeUnit.SECONDS));
		} finally {
			scheduler.shutdownNow();
		}
	}

	@Test
	public void jobDataMapKeepsTheFirstValue() {
		JobDataMap map = new JobDataMap();
		// put returns the value on first insert and null for an existing key.
		assertEquals("b", map.put("a", "b"));
		assertNull(map.put("a", "c"));
		assertEquals("b", map.get("a"));
	}
}
