/*
 * Worker task that reads the saved text for one proto name from the app files directory under
 * proto. Non-empty text is posted to the UI thread as a ProtoContentRunnable. A missing file is
 * reported to PluginStatsReporter with event imp and false; empty text shows nothing.
 */
package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.base.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ProtoFileLoader implements Runnable {
	public final Activity activity;
	public final String protoName;

	public ProtoFileLoader(Activity activity, String protoName) {
		this.activity = activity;
		this.protoName = protoName;
	}

	@Override
	public void run() {
		try {
			// Path is <filesDir>/proto/<protoName>; for the key privacy that is
			// <filesDir>/proto/privacy.
			File file = new File(activity.getApplicationContext().getFilesDir()
					+ "/proto", protoName);
			if (file.exists()) {

				String content = TextFileUtil.readText(new FileInputStream(
						file));
				if (StringUtil.isNotEmptyString(content)) {
					activity.runOnUiThread(new ProtoContentRunnable(this,
							content));

				}
			} else {
				PluginStatsReporter.report(activity, "imp",
						protoName, false);
			}
		} catch (FileNotFoundException e) {
			// Only a failure to open the stream is caught here; it is printed and no dialog is
			// shown.
			e.printStackTrace();
		}
	}
}
