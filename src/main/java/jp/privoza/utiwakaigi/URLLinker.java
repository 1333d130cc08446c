package jp.privoza.utiwakaigi;

import java.util.regex.Pattern;

public class URLLinker {

	private static final Pattern URL = Pattern.compile("https?://[\\w/:%#$&?~.=+\\-@!*',;()]+");

	/**
	 * 文中の URL をリンクにする
	 */
	static String URLLink(String str) {
		return URL.matcher(str).replaceAll("<a href=\"$0\">$0</a>");
	}
}
