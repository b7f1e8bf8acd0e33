/*
 * Debug console type whose constructors and methods all have empty bodies, so creating, printing
 * to, painting or processing it changes nothing and draws nothing.
 */
package com.sollanex.ibomber.legend.debug;

import android.graphics.Canvas;

public class DebugConsole {

    public DebugConsole(int x, int y, int w, int h, int fontColor, int backgroundColor) {
    }

    public DebugConsole() {
    }

    private void init() {
    }

    private void init(int x, int y, int w, int h, int fontColor, int backgroundColor) {
    }

    public void clear() {
    }

    public void displace(int desp) {
    }

    public void println(String text) {
    }

    private void addLine(String text) {
    }

    public void paint(Canvas g) {
    }

    public void process() {
    }
}
