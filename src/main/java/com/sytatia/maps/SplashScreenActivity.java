/*
 * Shows a splash screen with the product name taken from the first line of a raw resource, then
 * opens HomeActivity after two seconds or on the first touch, whichever comes first. A background
 * thread waits on its own monitor. onTouchEvent notifies that monitor to end the wait early, and
 * onDestroy interrupts the thread during a configuration change so it exits without finishing or
 * starting anything.
 */
package com.sytatia.maps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sytatia.maps.template.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SplashScreenActivity extends Activity
{
	private static final int SPLASH_TIME_MS = 2000;
	/**
	 * Shared by onCreate, onTouchEvent and onDestroy; the thread object is also the monitor that
	 * touch events notify.
	 */
	private Thread mSplashThread;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_activity);
        
        // Show the country name
        final TextView countryNameTextView = (TextView)findViewById(R.id.country_name);
        if(countryNameTextView != null)
        {
            try
            {
              // Only the first line is used; an empty resource leaves the view's default text, and
              // a read failure is ignored.
              InputStream raw = getApplicationContext().getResources().openRawResource(R.raw.product_full_name);
              BufferedReader reader = new BufferedReader(new InputStreamReader(raw));
              String line;
              line = reader.readLine();
              if(line != null)
              {
		        countryNameTextView.setText(line);
              }
              raw.close();
            } 
            catch(IOException e)
            {
            }
        }

        
        // The thread to wait for splash screen events
        final Activity activity = this;
        mSplashThread =  new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // Inside the anonymous Thread, this is the thread itself, the same object as
                    // mSplashThread, so the notifyAll in onTouchEvent ends this wait.
                    synchronized(this)
                    {
                        // Wait given period of time or exit on touch
                        wait(SPLASH_TIME_MS);
                    }
                }
                catch(InterruptedException ex)
                {
                    // Interrupted only by onDestroy when the screen is recreated; the new
                    // instance's own thread opens the home screen.
                    return;
                }

                // Reached on both timeout and touch wake-up; finishing first keeps the splash out
                // of the back stack behind HomeActivity.
                finish();
                
                // Run next activity
                Intent intent = new Intent();
                intent.setClass(activity, HomeActivity.class);
                startActivity(intent);
            }
        };
        
        mSplashThread.start();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(isChangingConfigurations())
        {
            mSplashThread.interrupt();
        }
    }
    
    /**
     * Processes splash screen touch events
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        // Only a press-down wakes the thread; returning true consumes every touch event.
        if(evt.getAction() == MotionEvent.ACTION_DOWN)
        {
            synchronized(mSplashThread)
            {
                mSplashThread.notifyAll();
            }
        }
        return true;
    }

}
