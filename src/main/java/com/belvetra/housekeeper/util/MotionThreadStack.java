/*
 * Runs registered callbacks over and over on one shared background thread, sleeping the frame time
 * in milliseconds between passes. The first start creates the thread. It is told to finish when
 * the last callback is stopped or all callbacks are cleared.
 */
package com.belvetra.housekeeper.util;

import java.util.Vector;

public class MotionThreadStack {
	/**
	 * 运动事件回调接口
	 * 
	 */
	public interface MotionInterface {
		void onMotionEvent();
	}

	private Vector<MotionInterface> events;
	private MotionThread thread;
	private int sleepTime;

	public MotionThreadStack(int frameTime) {
		sleepTime = 1000;
		events = new Vector<MotionInterface>();
		thread = null;
		setFrameTime(frameTime);
	}

	public void setFrameTime(int time) {
		if (time < 1) {
			throw new IllegalArgumentException(
					"animation time between two frames must bigger than 0");
		} else {
			sleepTime = time;
			return;
		}
	}

	/**
	 * A callback is added at most once, and a new thread is created only when none is running.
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

	public synchronized void stop(MotionInterface event) {
		if (event != null) {
			events.remove(event);
			if (events.isEmpty() && thread != null) {
				// The thread exits only after its current pass and sleep, so a start right after
				// this creates a second thread.
				thread.running = false;
				thread = null;
			}
		}
	}

	public synchronized void clearMotion() {
		events.clear();
		if (events.isEmpty() && thread != null) {
			thread.running = false;
			thread = null;
		}
	}

	private class MotionThread extends Thread {

		public volatile boolean running;

		@Override
		public void run() {
			while (running) {
				try {
					// Loops over a snapshot, so callbacks may start or stop callbacks without
					// disturbing this pass.
					for (MotionInterface event : events.toArray(new MotionInterface[0])) {
						event.onMotionEvent();
					}

					Thread.sleep(sleepTime);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		public MotionThread() {
			running = false;
		}
	}

	protected void finalize() throws Throwable {
		clearMotion();
		super.finalize();
	}
}
