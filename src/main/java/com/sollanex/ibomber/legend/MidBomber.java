/*
 * Android activity that hosts a Mid game instance. onCreate makes the window full-screen with no
 * title, stores itself in static fields and builds the Mid. Each onStart calls startApp, pause and
 * resume forward hideNotify and showNotify to Mid.canvas when it exists, and onDestroy calls
 * destroyApp(true).
 */
package com.sollanex.ibomber.legend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.sollanex.ibomber.legend.ibomber.Mid;

public class MidBomber extends Activity {

    /**
     * Static handles let other code reach the running activity; each onCreate overwrites them.
     */
    public static Context context;
    public static MidBomber midBomber;
    public static boolean resumeSoundinMenu = false;
    public static byte resumeSoundinindex;
    public Mid midletMid = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        context = this;
        midBomber = this;

        midletMid = new Mid();
    }

    @Override
    protected void onStart() {
        super.onStart();
        midletMid.startApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Mid.canvas may still be null here; any exception from the notify call is ignored, so
            // pausing goes on.
            if (Mid.canvas != null) {
                Mid.canvas.hideNotify();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (Mid.canvas != null) {
                Mid.canvas.showNotify();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        midletMid.destroyApp(true);
        midBomber.finish();
    }

}
