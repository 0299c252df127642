/*
 * Creates a SQLite database file named after the given name plus .sqlite, at schema version 1, and
 * on first creation runs assets/schema.sql one statement at a time. The file name is kept for
 * callers that need it.
 */
package com.obvavia.cornhole.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Opens "<name>.sqlite" and creates its tables from assets/schema.sql. Content arrives by sync.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private final Context context;
	private final String fileName;

	public DatabaseHelper(Context context, String name) {
		super(context, name + ".sqlite", null, 1);
		this.context = context;
		this.fileName = name + ".sqlite";
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try (InputStream in = context.getAssets().open("schema.sql"); Scanner scanner = new Scanner(in, "UTF-8")) {
			// Splitting on semicolons gives each statement its own execSQL call, since execSQL
			// runs one statement at a time; blank pieces, such as the text after the last
			// semicolon, are skipped.
			scanner.useDelimiter(";");
			while (scanner.hasNext()) {
				String statement = scanner.next();
				if (!statement.trim().isEmpty()) db.execSQL(statement);
			}
		} catch (IOException e) {
			// Throwing makes the open fail, so SQLiteOpenHelper's transaction around onCreate does
			// not keep a partly built schema.
			throw new IllegalStateException("schema.sql could not be read", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
