/*
 * Hosts the game as an Android activity that owns one Mid object and forwards lifecycle events to
 * it. onCreate makes the window full-screen and untitled, publishes the activity through the
 * static context and midBomber fields, and creates the Mid. onStart calls startApp. onPause and
 * onResume pass hideNotify and showNotify to Mid.canvas when it exists, ignoring any exception.
 * onDestroy calls destroyApp(true).
 */
package com.sollanex.ibomber.htcbravo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.sollanex.ibomber.htcbravo.ibomber.Mid;

public class MidBomber extends Activity
{

    public static boolean resumeSoundinMenu  = false;
    public static byte resumeSoundinindex;

    public static Context context;
    public static MidBomber midBomber;

    public Mid midletMid = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content view is set, so this
        // must stay ahead of any setContentView call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;
        midBomber = this;

        midletMid = new Mid();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // onStart also runs each time a stopped activity becomes visible again, so startApp can be
        // called more than once on the same Mid.
        midletMid.startApp();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            if (Mid.canvas != null) {
                Mid.canvas.hideNotify();
            }
        }catch (Exception e){}
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            if (Mid.canvas != null) {
                Mid.canvas.showNotify();
            }
        }catch (Exception e){}

    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();
        midletMid.destroyApp(true);
        midBomber.finish();
    }

}
