package com.video.hd.fun.video.allwebvideodownloader;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app's help text, opened from the browser tab's help button.
 */
public class HelpActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_activity);
	}
}
