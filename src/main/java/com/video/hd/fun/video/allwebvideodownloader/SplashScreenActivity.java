/*
 * Splash screen that spins one image with the rotate animation, applies that animation again after
 * two seconds, and after four seconds opens firstactivity and closes itself. Both delayed tasks go
 * through the one handler field, so onDestroy can cancel them together.
 */
package com.video.hd.fun.video.allwebvideodownloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SplashScreenActivity extends Activity {

	/**
	 * Created on the main thread when the activity is built, so the posted tasks run on the UI
	 * thread and may touch views.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		ImageView imageView = (ImageView) findViewById(R.id.hindu);
		imageView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
		handler.postDelayed(new ShowHindAnimationTask(), 2000);
		// Both delays count from onCreate, not from each other: the spin repeats at 2 s and the
		// next screen opens at 4 s.
		handler.postDelayed(new StartFirstActivityTask(), 4000);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early (Back) drops the pending tasks, so the first screen does not open.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	class StartFirstActivityTask implements Runnable {

		@Override
		public void run() 
		{
			startActivity(new Intent(SplashScreenActivity.this, firstactivity.class));
			// Finishing takes the splash off the back stack, so Back from the next screen does not
			// return here.
			finish();
		}
	}

	class ShowHindAnimationTask implements Runnable {

		@Override
		public void run() 
		{
			ImageView imageView=(ImageView)findViewById(R.id.hindu);
			imageView.setAnimation(AnimationUtils.loadAnimation(SplashScreenActivity.this, R.anim.rotate));
		}
	}
}
