/*
 * Runs the game as an Android activity. It makes the window full screen, stores itself in static
 * fields, creates one Mid and passes lifecycle events to it. onStart calls startApp, pause and
 * resume call hideNotify and showNotify on Mid.canvas if it exists, and onDestroy calls
 * destroyApp(true) and then finish.
 */
package com.sollanex.ibomber.mimmi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.sollanex.ibomber.mimmi.ibomber.Mid;

public class MidBomber extends Activity
{
    public static Context context;
    public Mid midletMid = null;
    public static MidBomber midBomber;

    public static boolean resumeSoundinMenu = false;
    public static byte resumeSoundinindex=0;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        //Obtener acceso a pantalla completa (Full Screen)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        context = this;
        midBomber = this;
        
        midletMid = new Mid();
    }
    
    protected void onStart() {
    	super.onStart();

    	// Android calls onStart every time the activity becomes visible again, so startApp can run
    	// more than once on the same Mid.
    	midletMid.startApp();
    }
    
    protected void onPause() {
    	super.onPause();
    	
    	try {
    		// The canvas may not exist yet, and any exception thrown here is caught and ignored so
    		// pausing still completes.
    		if (Mid.canvas != null){
    			Mid.canvas.hideNotify();
    		}
    	} catch (Exception e) {
    	}
    }
    
    protected void onResume() {
    	super.onResume();
    	
    	try {
    		if (Mid.canvas != null){
    			Mid.canvas.showNotify();
    		}
    	} catch (Exception e) {
    }
    
    }
    
    protected void onDestroy() {
    	super.onDestroy();
    	
    	midletMid.destroyApp(true);
        midBomber.finish();
    }
    
}
