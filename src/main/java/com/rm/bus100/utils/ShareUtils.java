package com.rm.bus100.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a title, text and link. Scene 1 is meant for WeChat moments and 2 for a WeChat chat;
 * WeChat is not on hand, so both go to the system share sheet as plain text.
 */
public class ShareUtils {

	public static void shareContentWithDefaultIcon(Context context, int scene, String title, String text,
			String imageUrl, String link) {
		StringBuilder content = new StringBuilder();
		if (!StringUtils.isEmpty(text)) {
			content.append(text);
		}
		if (!StringUtils.isEmpty(link)) {
			content.append(content.length() > 0 ? " " : "").append(link);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, StringUtils.nullToEmpty(title));
		intent.putExtra(Intent.EXTRA_TEXT, content.toString());
		Intent chooser = Intent.createChooser(intent, StringUtils.nullToEmpty(title));
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
