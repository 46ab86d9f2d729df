/*
 * Shows a dialog in the given theme, using the loading_dialog layout with the passed text in its
 * text view.
 */
package com.shop.assistant.views.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.shop.assistant.R;

/**
 * 加载中对话框：转圈并显示提示文字
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String text, int style) {
		super(context, style);
		setContentView(R.layout.loading_dialog);
		((TextView) findViewById(R.id.loading_dialog_txt)).setText(text);
	}
}
