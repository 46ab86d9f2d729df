/*
 * Shows a modal, untitled, non-cancelable dialog holding a custom ring view that draws progress
 * from 0 to 360 degrees with a centred text label. Constructing the class builds and shows the
 * dialog and publishes the ring through the static pb field, so code elsewhere can push progress
 * into it. pbDismiss closes the dialog but leaves pb set. Only one dialog is tracked, because the
 * constructor dismisses the previous one first.
 */
package com.shop.assistant.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 数据同步时显示的圆形进度（0-360度）对话框。pb 在对话框关闭后仍保留，迟到的进度消息不会出错。
 */
public class ShowProgressBarUtils {
	public static ProgressWheel pb;
	private static Dialog dialog;

	public ShowProgressBarUtils(Activity activity) {
		// The dialog left by an earlier instance is closed before the static field is overwritten,
		// so at most one stays on screen.
		pbDismiss();
		float density = activity.getResources().getDisplayMetrics().density;
		// The content is 140 dp square; at density 2.0 that is 280 pixels.
		int size = (int) (140 * density);
		pb = new ProgressWheel(activity, density);
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(pb, new ViewGroup.LayoutParams(size, size));
		dialog.show();
	}

	/**
	 * 关闭进度对话框，可在任何线程调用
	 */
	public static void pbDismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 圆环进度：已完成的角度画成弧，中间显示文字
	 */
	public static class ProgressWheel extends View {
		private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF bounds = new RectF();
		private final float barWidth;
		private int progress = 0;
		private String text = "";

		ProgressWheel(Context context, float density) {
			super(context);
			barWidth = 8 * density;
			rimPaint.setStyle(Paint.Style.STROKE);
			rimPaint.setStrokeWidth(barWidth);
			rimPaint.setColor(Color.parseColor("#DDDDDD"));
			barPaint.setStyle(Paint.Style.STROKE);
			barPaint.setStrokeWidth(barWidth);
			barPaint.setColor(Color.parseColor("#2E8B57"));
			textPaint.setColor(Color.parseColor("#333333"));
			textPaint.setTextSize(13 * density);
			textPaint.setTextAlign(Paint.Align.CENTER);
			setBackgroundColor(Color.WHITE);
		}

		/** 进度，0-360 度 */
		public void setProgress(int degrees) {
			// Clamps the value, so -10 becomes 0 and 400 becomes 360. postInvalidate lets the call
			// come from a background thread.
			progress = Math.max(0, Math.min(360, degrees));
			postInvalidate();
		}

		public void setText(String text) {
			this.text = text == null ? "" : text;
			postInvalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The arc is inset by twice the stroke width so the stroke stays inside the view; at
			// density 2 the bar is 16 px wide and the inset is 32 px.
			float inset = barWidth * 2;
			bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
			canvas.drawArc(bounds, 0, 360, false, rimPaint);
			// Starting at -90 degrees makes the bar grow clockwise from the top; a progress of 180
			// fills the right half.
			canvas.drawArc(bounds, -90, progress, false, barPaint);
			// Ascent is negative, so subtracting half of descent plus ascent moves the baseline
			// down enough to centre the glyphs vertically.
			float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
			canvas.drawText(text, getWidth() / 2f, y, textPaint);
		}
	}
}
