/*
 * Runs every registered callback in turn on a single background thread, then sleeps sleepTime
 * milliseconds and repeats. start adds a callback once and creates the thread only if none is
 * running. stop removes one callback and tells the thread to end once the list is empty;
 * clearMotion does the same for all callbacks at once. Both share the events Vector with the
 * running thread.
 */
package com.manager.util;

import java.util.Vector;

/**
 * 
 * 动画 事件 栈 使用方法：
 * 
 * 1.实现 motionInterface 2.mTimeStack.start(); 开始 3.mTimeStack.stop();
 * 结束
 * 
 */
public class MotionThreadStack {
	/**
	 * 事件
	 * 
	 */
	public interface MotionInterface {
		public abstract void onMotionEvent();
	}

	/**
	 * Loops until running is cleared. The flag is volatile so a change made by stop or clearMotion
	 * on another thread is seen at the next loop check.
	 */
	private class MotionThread extends Thread {
		/**
		 * 为 false 时线程结束
		 */
		public volatile boolean running = false;

		@Override
		public void run() {
			while (running) {
				try {
					// Iterates over an array copy, so callbacks added or removed during a round do
					// not disturb this loop; those changes take effect in the next round.
					for (MotionInterface event : events.toArray(new MotionInterface[0])) {
						event.onMotionEvent();
					}
					Thread.sleep(sleepTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 动画间隔 ms
	 */
	private int sleepTime = 1000;

	/**
	 * 已注册的事件
	 */
	private Vector<MotionInterface> events = new Vector<MotionInterface>();

	private MotionThread thread = null;

	public MotionThreadStack(int frameTime) {
		setFrameTime(frameTime);
	}

	/**
	 * set animation frame time
	 * 
	 * @param time
	 *            time interval
	 */
	public void setFrameTime(int time) {
		// Rejects zero and negative intervals, so the constructor throws for them too.
		if (time < 1)
			throw new IllegalArgumentException(
					"animation time between two frames must bigger than 0");
		sleepTime = time;
	}

	/**
	 * 开始动画
	 * 
	 * @param event
	 *            action
	 */
	public synchronized void start(MotionInterface event) {
		if (event != null) {
			if (!events.contains(event))
				events.add(event);
			if (thread == null) {
				thread = new MotionThread();
				thread.running = true;
				thread.start();
			}
		}
	}

	/**
	 * 结束动画
	 * 
	 * @param event
	 *            action
	 */
	public synchronized void stop(MotionInterface event) {
		if (event != null) {
			events.remove(event);
			if (events.isEmpty() && thread != null) {
				// The old thread exits only after its current round and sleep end, so a start call
				// right after this can run a new thread alongside it briefly.
				thread.running = false;
				thread = null;
			}
		}
	}

	/**
	 * 清除所有事件
	 */
	public synchronized void clearMotion() {
		events.clear();
		if (events.isEmpty() && thread != null) {
			thread.running = false;
			thread = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		clearMotion();
		super.finalize();
	}
}
