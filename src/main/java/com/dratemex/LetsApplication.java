/*
 * Starts crash reporting when the application launches, set by the annotation to send reports
 * silently without prompting the user.
 */
package com.dratemex;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "", mailTo = "crash@crashreports.example", mode = ReportingInteractionMode.SILENT, resToastText = R.string.crash_text)
public class LetsApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		ACRA.init(this);
	}
}
