/*
 * Tracks one animation's category, type and play state and measures wall-clock milliseconds since
 * start(), with paused spans left out. init() resets only the state and not the timestamps, so
 * start() must run before any timing call.
 */
package com.game.good.fantan;

public class AnimationManager {
	int category;
	int type;
	int state;
	long sTime;
	long pTime;
	
	static public int INIT = 1;
	static public int START = 2;
	static public int STOP = 3;
	static public int PAUSE = 4;

	public AnimationManager() {
		init(0, 0);
	}

	public void init(int category, int type) {
		this.category = category;
		this.type = type;
		this.state = INIT;
	}

	public int getCategory() {return category;}
	public int getType() {return type;}
	public int getState() {return state;}
	
	public boolean isInit() {return state == INIT;}
	public boolean isStarting() {return state == START;}
	public boolean isStopping() {return state == STOP;}
	public boolean isPaused() {return state == PAUSE;}
	
	public long runningTime() {return System.currentTimeMillis() - sTime;}
	/**
	 * Gives the fraction of workingTime that has elapsed, with no clamping: 250 ms into a 1000 ms
	 * run gives 0.25, and the value passes 1 once the time runs out.
	 */
	public float runningRate(long workingTime) {
		return (float)runningTime() / workingTime;
	}
	public float runningRateWithDelay(long workingTime, long delay) {
		return (float)(runningTime() - delay) / workingTime;
	}

	public void start() {
		sTime = System.currentTimeMillis();
		pTime = 0;
		state = START;
	}
	
	public void pause() {
		if (state == START) {
			pTime = System.currentTimeMillis();
			state = PAUSE;
		}
	}
	
	public void resume() {
		if (state == PAUSE) {
			// Moves the start time forward by the paused span, so runningTime continues from where
			// it stopped.
			sTime += System.currentTimeMillis() - pTime;
			pTime = 0;
			state = START;
		}
	}

	public void stop() { 
		state = STOP;
	}
}
