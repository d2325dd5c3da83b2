/*
 * SQLite helper that creates the single podcast table when the database is first opened, and drops
 * and recreates it when the version number is raised.
 */
package com.lordeza.object;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the "podcast" table (code, titre, url) read and written by PodcastBDD.
 */
public class BaseSQLitePodcast extends SQLiteOpenHelper {

	private static final String CREATE_BDD = "CREATE TABLE podcast (code INTEGER, titre TEXT, url TEXT);";

	public BaseSQLitePodcast(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_BDD);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every stored favourite rather than carrying the rows over.
		db.execSQL("DROP TABLE IF EXISTS podcast;");
		onCreate(db);
	}
}
