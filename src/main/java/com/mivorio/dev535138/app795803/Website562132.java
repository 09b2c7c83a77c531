/*
 * Reads the web content string resource through the application context and, if it is non-empty,
 * shows it with IntentHelper.showWebContent using the caller's context.
 */
package com.mivorio.dev535138.app795803;

import android.content.Context;

public class Website562132 { 
    public void runIntent(Context context) {
	Context appContext = context.getApplicationContext();
	String content = appContext.getResources().getString(R.string.Website562132_webview_content);
	if (content != null && !content.equals("")) {
	    IntentHelper.showWebContent(context, content);
	}
    }
}
