/*
 * Shows a modal dialog for a five-character code of ASCII letters and digits, and limits attempts
 * with a failure counter and a lockout start time kept in the private preference file "tries". The
 * confirm handler checks the lockout first and then the length: a wrong length adds a failure, and
 * a right one is kept in currCode. Reflection on the dialog's internal showing flag decides
 * whether a button press closes the dialog.
 */
package com.belletra.jsbc.exchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.widget.EditText;
import android.widget.Toast;

import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.transsion.gamead.R;

import java.lang.reflect.Field;

public class Exchange {
	private Activity mActivity;
	private static final String PREF_NAME="tries";
	private static final int MAX_RETRY=3;
	/**
	 * Thirty minutes in milliseconds: 30*60*1000 = 1,800,000.
	 */
	private static final long RETRY_INTERVAL=30*60*1000;
	private static final int AWARD_GOLD=5000000;
	private static int CODE_NOT_FOUND;
	private static int CODE_OK=1;
	private static int CODE_USED=2;
	protected boolean isLoading=false;
	private String APP_TYPE=null;
	private String currCode=null;
	private final int CODE_LENGTH=5;
	protected AlertDialog progressDialog, inputDialog;
	
	public Exchange(Activity activity){
		mActivity=activity;
		String packageName=mActivity.getPackageName();
		// Keeps the text after the last dot of the package name, so "x.y.demo" gives "demo"; a
		// name with no dot leaves APP_TYPE null.
		int index=packageName.lastIndexOf('.');
		if(index>=0){
			APP_TYPE=packageName.substring(index+1);
		}
	}
	
	/**
	 * Set when the dialog is built and cleared only by Cancel or the lockout message, so calls to
	 * show() in between do nothing.
	 */
	private boolean mIsShowing;
	public void show(){
		if(mIsShowing){
			return;
		}
		mIsShowing=true;
		final EditText input=new EditText(mActivity);
		input.setSingleLine();
		input.setKeyListener(new NumberKeyListener() {
			@Override
			protected char[] getAcceptedChars() {
				// Slots 0-25 hold 'a'-'z', 26-51 hold 'A'-'Z' (i=26 gives 'A') and 52-61 hold
				// '0'-'9' (i=52 gives '0'+0); any other typed character is rejected.
				char[] chars=new char[62];
				for(int i=0;i<26;i++){
					chars[i]=(char)('a'+i);
				}
				for(int i=26;i<52;i++){
					chars[i]=(char)('A'+i-26);
				}
				for(int i=52;i<62;i++){
					chars[i]=(char)('0'+i-26-26);
				}
				return chars;
			}

			@Override
			public int getInputType() {
				// The caps flag only asks the keyboard for capitals; lowercase letters stay
				// accepted by the list above.
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			}
		});
		inputDialog=new AlertDialog.Builder(mActivity)
		.setTitle("\u6fc2\u6827\u6427\u934f\u621e\u5d32")
		.setMessage("\u7487\u75af\u7ded\u934f\u30e6\u504d\u947e\u5cf0\u7df1\u9428\ufffd"+mActivity.getResources().getString(R.string.app_name)+"\u5a13\u544a\u5799\u934f\u621e\u5d32\u942e\ufffd, \u934f\u621e\u5d32\u6fc2\u6827\u6427")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(input)
		.setPositiveButton("\u934f\u621e\u5d32", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stays false while isLoading is set, so a press then does nothing.
				boolean close=false;
				if(!isLoading){
					close=true;
					if(getTryTimes()>=MAX_RETRY){//密码输错3次
						long lastTryTime=getLastTryTime();
						long currTime=System.currentTimeMillis();
						// -1 means no lockout start is stored yet; storing the current time makes
						// the difference below about 0, so the first press after the third failure
						// is refused.
						if(lastTryTime<0){
							lastTryTime=System.currentTimeMillis();
							setLastTryTime(lastTryTime);
						}
						// After more than 1,800,000 ms both values reset and close stays true, so
						// the same press goes on to check the code.
						if(currTime-lastTryTime>RETRY_INTERVAL){//30分钟可以以重试
							setTryTimes(0);
							setLastTryTime(-1);
						}else{
							showNotify("\u6769\u70b5\u753b\u6748\u64b3\u53c6\u95bf\u6b12\ue1e43\u5a06\ufffd, 30\u9352\u55db\u6313\u935a\u5ea1\u5540\u7487\ufffd!");
							setDialogClosable(dialog, true);
							mIsShowing=false;
							close=false;
						}
					}
				}
				if(close){
					// Keeps the dialog on screen after this press so the code can be typed again.
					setDialogClosable(dialog, false);
					String code=input.getText().toString();
					// Only the length is checked: "ab12" adds a failure, "ab12Z" is stored, and
					// three failures reach MAX_RETRY.
					if(code.length()!=CODE_LENGTH){
						do{
							showNotify("\u934f\u621e\u5d32\u942e\u4f79\u68e4\u93c1\ufffd, \u7487\u70fd\u5678\u93c2\u62cc\u7ded\u934f\u30e5\u53ac\u93b9\u3222\u721c.");
							increaseTryTimes();
						}while(false);	
						return;
					}
					currCode=code;
				}
			}
		}).setNegativeButton("\u9359\u6828\u79f7",  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setDialogClosable(dialog, true);
				mIsShowing=false;
			}
		}).create();
		inputDialog.setCanceledOnTouchOutside(false);
		inputDialog.setCancelable(false);
		inputDialog.show();
	}
	private void giveAward(){
		PlayerInfo.setMoney(PlayerInfo.getMoney()+AWARD_GOLD);
		Init.save(mActivity);
	}
	//setup android dialog's internal state for make it can be closed or not when hit OK/Cancel button
	private void setDialogClosable(DialogInterface dialog, boolean closable){
		try 
        { 
                // The field is looked up on the superclass of the dialog's runtime class; if it is
                // missing or cannot be set, the error is only printed.
                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing"); 
                field.setAccessible(true); 
                field.set(dialog, closable); 
        }  catch (NoSuchFieldException e) 
        { 
                e.printStackTrace(); 
        }  catch (IllegalArgumentException e) 
        { 
                e.printStackTrace(); 
        }  catch (IllegalAccessException e) 
        { 
                e.printStackTrace(); 
        } 
	}
	private long getLastTryTime(){
		SharedPreferences pref=mActivity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		long result=pref.getLong("LastTryTime", -1);
		return result;
	}
	private int getTryTimes(){
		SharedPreferences pref=mActivity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		int result=pref.getInt("TryTimes", 0);
		return result;
	}
	private void increaseTryTimes(){
		setTryTimes(getTryTimes()+1);
	}
	private void setLastTryTime(long time){
		SharedPreferences pref=mActivity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		Editor editor=pref.edit();
		editor.putLong("LastTryTime", time).commit();
	}
	private void setTryTimes(int value){
		SharedPreferences pref=mActivity.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		Editor editor=pref.edit();
		editor.putInt("TryTimes", value).commit();
	}
	private void showNotify(String text){
		Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
	}
}
