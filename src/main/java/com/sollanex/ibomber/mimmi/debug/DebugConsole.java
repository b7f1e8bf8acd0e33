package com.sollanex.ibomber.mimmi.debug;

import android.graphics.Canvas;

// Debug output is disabled in this build: every method is a no-op.
public class DebugConsole {
	
	public DebugConsole() {
	}
	
	/**
	 * The arguments are ignored, and no position, size or colours are kept.
	 */
	public DebugConsole(int left, int top, int width, int height, int fontColor, int backgroundColor) {
	}
	
	private void init(int left, int top, int width, int height, int fontColor, int backgroundColor) {
	}
	
	private void init() {
	}
	
	public void clear() {
	}
	
	public void displace(int desp) {
	}
	
	public void println(String line) {
	}
	
	private void addLine(String line) {
	}
	
	public void paint(Canvas g) {
	}
	
	public void process() {
	}

}
