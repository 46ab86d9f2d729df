/*
 * Builds the app's SQLite database from asset scripts: onCreate runs shop_assistant.sql, and
 * onUpgrade walks shop_assistant.xml and runs the update scripts that fall between the old and new
 * versions. Both paths go through executeAssetsSQL, which splits a script into statements and runs
 * each one on the database passed in.
 */
package com.shop.assistant.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DBOpenHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "shop_assistant.db";
	private static final int DB_VERSION = 20151223;
	private Context context;
	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		executeAssetsSQL(db, "shop_assistant.sql");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		XmlPullParserFactory factory;
		BufferedReader in = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			in = new BufferedReader(new InputStreamReader(context
					.getAssets().open("shop_assistant.xml")));
			xpp.setInput(in);
			int eventType = xpp.getEventType();
			// Each <version> element names an update_<n>.sql script. Scripts with oldVersion < n
			// <= newVersion run in the order listed. Errors are rethrown so the upgrade is rolled back.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String elementName = xpp.getName();
					if(elementName.equals("version")){
						// nextText returns the element's text; non-numeric text throws here and is
						// wrapped as a RuntimeException below.
						int version = Integer.valueOf(xpp.nextText());
						if(version>oldVersion&&version<=newVersion){
							executeAssetsSQL(db, "update_" + version + ".sql");
						}
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (null != in) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void executeAssetsSQL(SQLiteDatabase db, String schemaName) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(context.getAssets().open(schemaName)));
			String line;
			String buffer = "";
			// Lines are appended with no separator until one ends with a semicolon; for example
			// "CREATE TABLE t (" then "id TEXT);" become "CREATE TABLE t (id TEXT)". Text after
			// the last semicolon is never executed.
			while ((line = in.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";")) {
					// Every semicolon is removed, since execSQL runs a single statement.
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
		} catch (IOException e) {
			// Read errors are only printed, so the caller carries on with whatever statements
			// already ran.
			e.printStackTrace();
		} finally {
			try {
				if (null != in) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
