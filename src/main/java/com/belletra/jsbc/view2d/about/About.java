/*
 * Shows the about screen, asks for storage read permission when it is missing, and shows a text
 * file's contents in a toast after five quick taps on the version view. Each tap feeds
 * continuousClick, whose sliding window of timestamps decides when onVersion reads the file
 * through getFileContent. The static Init.Voice flag links the lifecycle methods: back sets it so
 * onPause leaves the music playing, and regaining window focus restarts playback and clears it.
 */
package com.belletra.jsbc.view2d.about;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.city.huiyiyou.vasjifei.R;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.main.BaseActivity;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.store.Store;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * About Activity
 */
public class About extends BaseActivity {
    /**
     * Number of taps needed, and the window in milliseconds they must all fall within.
     */
    final int                COUNTS          = 5;                    
    final long               DURATION        = 1000;
    /**
     * Uptime stamps of the last COUNTS taps, oldest first; slots not yet filled stay 0.
     */
    long[]                   mHits           = new long[COUNTS]; 
    private List<String>     mNeedRequestPMSList = new ArrayList<String>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        findViewById(R.id.version_test).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onVersion();
            }
        });
        checkAndRequestPermissions();
    }
    
    /**
     * Requests READ_EXTERNAL_STORAGE with request code 1 if it is not yet granted. Returns true
     * when nothing had to be requested and false when a request was sent. The list is rebuilt on
     * each call, so entries from an earlier call never repeat.
     */
    private boolean checkAndRequestPermissions() {
        mNeedRequestPMSList = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (mNeedRequestPMSList.size() == 0) { // if none of permission is needed
            return true;
        }

        String[] permissions = new String[mNeedRequestPMSList.size()];
        mNeedRequestPMSList.toArray(permissions);
        ActivityCompat.requestPermissions(this, permissions, 1);
        return false;
    }
	
	@Override
	public void back(View view) {
		back();
	}
	
	/**
	 * Init.Voice is set before finish so that onPause does not pause the music during the exit.
	 */
	public void back() {
		Init.Voice = true;
		finish();
	}

	@Override
	public void store(View view) {
		// 商店
		startActivity(new Intent(getApplicationContext(), Store.class));
	}
		
	@Override
	public void next(View view) {
		// Does nothing, so the base class's next action has no effect on this screen.
		return;		
	}
	
	public void onVersion() {
		 if(continuousClick(COUNTS, DURATION)){
        	// The property value is joined to the file name with no separator added, so it must
        	// end with one for the file to sit inside that directory.
        	String prebuilt_path = SystemProperties.get("ro.prebuilt.path");
        	File file = new File(prebuilt_path+"com.cityracing3D.huiyiyou.jifei.txt");
        	// The toast shows whatever getFileContent returns, including its error messages.
        	Toast.makeText(this, getFileContent(file), Toast.LENGTH_LONG).show();
         }
	}
		
    /**
     * Shifts the stamps left, dropping the oldest, and appends the current uptime. It succeeds if
     * the first of the last count taps falls within time of now. Example with 5 and 1000: taps at
     * 10000, 10200, 10400, 10600 and 10800 leave mHits[0]=10000, which is at least
     * 10800-1000=9800, so it returns true. The array is then replaced by zeros, so a sixth tap
     * starts a new count instead of firing again. Before count taps, the leading zeros fail the
     * test once uptime exceeds the window.
     */
    private boolean continuousClick(int count, long time){  
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);  
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();  
        if (mHits[0] >= (SystemClock.uptimeMillis() - time)) {  
         mHits = new long[count];  
            return true;  
        }  
        return false;  
    }  
    
    /**
     * Returns the file's text, or a message saying why it could not be read. A path that does not
     * exist is not a directory, so it passes the first check and reaches the FileNotFoundException
     * branch. The txt test looks only at how the name ends and requires no dot.
     */
    private String getFileContent(File file) {  
        if(! file.isDirectory()) //If the Object is not directory  
        {  
            if(file.getName().endsWith("txt")) //If the Document is txt format  
            {  
                String content = "";  
                try {  
                    InputStream instream = new FileInputStream(file);   
                    InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");   
                    BufferedReader buffreader = new BufferedReader(inputreader);   
                    String line = null;   
                    //Parse all data   
                    while(( line = buffreader.readLine()) != null)   
                    {   
                        // readLine strips each line's terminator, whether \n or \r\n, and a
                        // newline is appended here, so the result always ends with one.
                        content += line + "\n";   
                    }   
                    instream.close();   
                } catch (FileNotFoundException e){  
                    Log.d("AdManager", "The File doesn't exist.");   
                    return "The File doesn't exist.";
                } catch (IOException e) { 
                	Log.d("AdManager", e.getMessage());   
					// The exception message becomes the toast text.
					return e.getMessage();
				}  
                return content;  
            }  
            else  
            {  
                return "The file isn't in txt format";  
            }  
        }  
        else  
        {  
            return "The File doesn't exist.";  
        }  
    }  

    @Override
    public void onBackPressed() {
    	back();
    }
    
	@Override
	protected void onPause() {
		WLog.d("main activity on pause");
		// Leaving through back keeps the music playing; any other pause while the flag is false
		// pauses it.
		if (Init.Voice != true) {
			AudioPlayer.getSingleton().pause();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		WLog.d("main activity on resume");
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Gaining focus restarts the music if it has stopped and clears the flag, so a later pause
		// not caused by back stops the music again.
		if (hasFocus) {
			if (AudioPlayer.getSingleton().isPlaying() != true) {
				AudioPlayer.getSingleton().start();
			}
			Init.Voice = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
}
