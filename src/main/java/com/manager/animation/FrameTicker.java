package com.manager.animation;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按固定间隔（毫秒）在主线程上通知各监听者；有监听者时才计时。
 */
public class FrameTicker {

	public interface TickListener {
		void onTick();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<TickListener> listeners = new CopyOnWriteArrayList<TickListener>();
	private int interval;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (listeners.isEmpty()) {
				running = false;
				return;
			}
			for (TickListener l : listeners)
				l.onTick();
			handler.postDelayed(this, interval);
		}
	};

	public FrameTicker(int interval) {
		this.interval = interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void addListener(TickListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
		if (!running) {
			running = true;
			handler.postDelayed(tick, interval);
		}
	}

	public void removeListener(TickListener listener) {
		listeners.remove(listener);
	}
}
