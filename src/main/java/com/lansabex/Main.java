/*
 * Hosts the Cocos2d-x game, loading the native "game" library when the class loads, and passes
 * each lifecycle event on to the SDK singleton and Liblyt. Only the first creation in a process
 * initialises them and keeps the screen on; any later instance finishes at once.
 */
package com.lansabex;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Main extends Cocos2dxActivity{
	/**
	 * This flag is static, so it lasts for the whole process and outlives a single activity
	 * instance.
	 */
	private static boolean isCreate = false;
	static {
		System.loadLibrary("game");
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a repeat creation in the same process, so the activity closes instead of
        // initialising the SDK a second time.
        if(isCreate == true){
        	finish();
        }
        else{
	        isCreate = true;
			Liblyt.init(this,SDK.NAME);
	    	// This must run before onResume, which calls SDK.getInstance() and relies on the
	    	// singleton already existing.
	    	SDK.init(this);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
		SDK.getInstance().onResume();
		Liblyt.onResume(this);
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
		SDK.getInstance().onPause();
		Liblyt.onPause(this);
    }
    
    @Override
    protected void onDestroy(){
		SDK.getInstance().onDestroy();
		Liblyt.onDestroy(this);
    	super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	SDK.getInstance().onActivityResult(requestCode,resultCode,data);
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
