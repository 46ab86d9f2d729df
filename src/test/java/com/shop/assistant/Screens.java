/*
 * Walks a view tree depth-first from the given root and appends one line per visible view that has
 * text. An edit field always adds a line in square brackets, holding its text or its hint. An
 * adapter view's rows are read from its adapter, not from its attached children.
 */
package com.shop.assistant;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

/** What a screen shows, as a user reads it: the texts of its shown views, in order, one a line. */
public final class Screens {
	private Screens() {
	}

	public static String text(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			// An empty field shows its hint in parentheses, e.g. hint "name" gives "[(name)]".
			out.append('[').append(edit.getText().length() > 0 ? edit.getText() : "(" + edit.getHint() + ")")
					.append("]\n");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		// Each row is built afresh with getView(i, null, list), so rows not laid out on screen are
		// read too.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, list), out);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
