/*
 * Base for the game's activities: onCreate restarts at MainActivity and ends the process when
 * MainActivity's live flag is off. Otherwise it sets up reporting, records itself in current,
 * binds the Fee singleton and installs an uncaught-exception handler once per process. The
 * lifecycle hooks forward to Report, ReportHelper and Fee.
 */
package com.belletra.jsbc.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.belletra.f3d.debug.ExceptionHandler;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.config.AppConfig;
import com.belletra.jsbc.report.ReportHelper;
import com.belletra.jsbc.thridparty.Fee;
import com.belletra.jsbc.thridparty.report.Report;
import com.belletra.jsbc.util.NetBroadcastReceiver;

public abstract class BaseActivity extends Activity {
	public void onNetChange(int netState){
	}
	public boolean isNetConnect(int netState){
		// Only the mobile and Wi-Fi type constants count as connected; any other value gives
		// false.
		if(netState==ConnectivityManager.TYPE_MOBILE||netState==ConnectivityManager.TYPE_WIFI){
			return true;
		}
		return false;
	}
	public abstract void store(View v);
	public abstract void back(View v);
	public abstract void next(View v);
	public NetBroadcastReceiver netBroadcastReceiver;
	/**
	 * Static, so it outlives each activity and is reset only when the process starts again, which
	 * keeps initExceptionhandler to one call.
	 */
	private static boolean mHasInited;
	
	protected boolean hasAppProcessDie(){
		return !MainActivity.mProcessLive;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WLog.d("activity onCreate");
		ReportHelper.setActivityName(this);
		// When the flag is off in a restarted process, this activity is replaced before any of the
		// setup below runs.
		if(hasAppProcessDie()){//jump to main activity
			WLog.w("process was killed by system! jump to MainActivity!");
			Intent intent=new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
			System.exit(0);
			WLog.d("after exit");
			return;
		}
		initReport();
		current=this;
		// createSingleton has to run before getSingleton on the next line.
		Fee.createSingleton(this);
		Fee.getSingleton().setContext(this);
		if(!mHasInited){
			initExceptionhandler(getApplicationContext());
			mHasInited=true;
		}
	}
	
	private void initReport() {
	        String unicomAppid= "YOUR_APP_ID";
	        String unicomAppkeys="YOUR_APP_KEY";
	        Report.init(this, AppConfig.REPORT_SDK, unicomAppid, unicomAppkeys);
	}
	
	/**
	 * 初始化异常捕捉类
	 */
	public static void initExceptionhandler(Context context) {
		ExceptionHandler handler = new ExceptionHandler(context);
		handler.setCallBack(new UncaughtExceptionCallBack());
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Fee.getSingleton().setDestroy(this);
		WLog.d("activity onDestroy");
	}
	
	/*Misc events:*/
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		WLog.d("activity onPause");
		ReportHelper.playPause();
		Report.base.onPause(this);
	}
	
	public static BaseActivity current;
	
	@Override
	protected void onResume() {
		super.onResume();
		WLog.d("activity onResume");
		ReportHelper.setActivityName(this);
		// The activity name is set before playBegin, and the account is registered before its
		// level is set.
		Report.base.onResume(this);
		ReportHelper.playBegin();
		Report.account.register(this);
		WLog.d("set LV: "+ReportHelper.getPlayerLv());
		Report.account.setLv(ReportHelper.getPlayerLv());
		Fee.getSingleton().setContext(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		WLog.d("activity onStop");
	}
	
}
