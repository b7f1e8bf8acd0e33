/*
 * Every constructor and method has an empty body, so creating, printing to, clearing, painting or
 * processing a DebugConsole draws and stores nothing.
 */
package com.sollanex.ibomber.htcbravo.debug;

import android.graphics.Canvas;

public class DebugConsole
{
	public DebugConsole(int x, int y, int w, int h, int fontColor, int backgroundColor)
	{
	}

	public DebugConsole()
	{
	}

	private void init()
	{
	}

	private void init(int x, int y, int w, int h, int fontColor, int backgroundColor)
	{

	}

	public void clear()
	{
	}

	public void displace(int desp)
	{
	}

	public void println(String log)
	{
	}

	private void addLine(String text)
	{
	}

	public void paint(Canvas g)
	{
	}

	public void process()
	{
	}
}
