package jp.privoza.utiwakaigi;

import android.content.Context;
import android.webkit.WebView;

/**
 * 最下部までスクロールするために縦スクロールの範囲を見せる WebView
 */
public class CustomWV extends WebView {

	public CustomWV(Context context) {
		super(context);
	}

	int cvsr() {
		return computeVerticalScrollRange();
	}

	int cvse() {
		return computeVerticalScrollExtent();
	}
}
