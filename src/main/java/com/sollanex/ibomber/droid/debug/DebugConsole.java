/*
 * Every constructor and method has an empty body, so creating a console and calling println, paint
 * or process stores and draws nothing.
 */
package com.sollanex.ibomber.droid.debug;

import android.graphics.Canvas;

public class DebugConsole {

	public DebugConsole(int x, int y, int w, int h, int fontColor,
			int backgroundColor) {

	}

	public DebugConsole() {

	}

	private void init() {

	}

	private void init(int x, int y, int w, int h, int fontColor,
			int backgroundColor) {

	}

	public void clear() {

	}

	public void displace(int desp) {

	}

	public void println(String text) {

	}

	private void addLine(String s) {

	}

	public void paint(Canvas g) {

	}

	public void process() {

	}
}
