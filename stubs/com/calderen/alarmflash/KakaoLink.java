/*
 * Stand-in for the KakaoLink library, which no registry here serves (KakaoTalk itself is a host
 * program and is not rebuilt). It builds a kakaolink: link that carries the message, the address,
 * the app's id, version and name and its meta info (a JSON array), each encoded with the given
 * encoding, and starts it; isAvailableIntent says whether an installed app answers such a link.
 */
package com.calderen.alarmflash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class KakaoLink {

	private static final String LINK_URI = "kakaolink://sendurl";

	private final Context context;

	private KakaoLink(Context context) {
		this.context = context;
	}

	public static KakaoLink getLink(Context context) {
		return new KakaoLink(context);
	}

	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK_URI));
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public void openKakaoAppLink(Activity activity, String url, String message, String appId, String appVer,
			String appName, String encoding, ArrayList<Map<String, String>> metaInfoArray) throws Exception {
		JSONArray metaInfo = new JSONArray();
		for (Map<String, String> info : metaInfoArray) {
			metaInfo.put(new JSONObject(info));
		}
		String[][] params = { { "msg", message }, { "url", url }, { "appid", appId }, { "appver", appVer },
				{ "appname", appName }, { "metainfo", metaInfo.toString() } };

		StringBuilder link = new StringBuilder(LINK_URI);
		for (int i = 0; i < params.length; i++) {
			link.append(i == 0 ? '?' : '&').append(params[i][0]).append('=')
					.append(URLEncoder.encode(params[i][1], encoding));
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.toString())));
	}
}
