/*
 * Creates and versions the SQLite file bus.db with two tables: city_tb for the city list and
 * history_tb for past routes. CityDao and HistoryDao each build their own instance and reuse these
 * table names. onUpgrade drops both tables and calls onCreate, so raising DB_VERSION discards
 * every stored row.
 */
package com.rm.bus100.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BusDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "bus.db";
	private static final int DB_VERSION = 1;

	public static final String CITY_TABLE = "city_tb";

	public static final String CREATE_CITY_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ CITY_TABLE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, cityName TEXT,"
			+ "cityId TEXT,pinyinPrefix TEXT,pinyin TEXT)";

	public static final String HISTORY_TABLE = "history_tb";

	public static final String CREATE_HISTORY_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ HISTORY_TABLE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, startCityId TEXT,"
			+ "startCityName TEXT,destinationCityId TEXT,destinationCityName TEXT)";

	public BusDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(CREATE_CITY_TABLE_SQL);
		db.execSQL(CREATE_HISTORY_TABLE_SQL);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase database, final int oldVersion,
			final int newVersion) {
		// The tables must be dropped before onCreate runs, because the CREATE statements use IF
		// NOT EXISTS and would otherwise keep the old table layout.
		database.execSQL("DROP TABLE IF EXISTS " + CITY_TABLE);
		database.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE);
		onCreate(database);
	}

}
