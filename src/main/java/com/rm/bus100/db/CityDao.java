/*
 * Loads and replaces the city list in city_tb, mapping each row to a CityInfo by column name.
 * Every method opens a database through its own BusDbHelper, finishes its work and closes it, so
 * no call order is needed beyond constructing the object. If the database is not open,
 * getAllCities returns an empty list and the write methods do nothing.
 */
package com.rm.bus100.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rm.bus100.entity.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class CityDao {

	public static final String CITY_TABLE = BusDbHelper.CITY_TABLE;
	public static final String CITY_NAME = "cityName";
	public static final String CITY_ID = "cityId";
	public static final String PINYIN_PREFIX = "pinyinPrefix";
	public static final String PINYIN = "pinyin";
	private BusDbHelper helper = null;

	public CityDao(Context context) {
		helper = new BusDbHelper(context);
	}

	public List<CityInfo> getAllCities() {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<CityInfo> list = new ArrayList<CityInfo>();
		// When the open check fails, the empty list is returned, so callers cannot tell an
		// unopened database from an empty table.
		if (db.isOpen()) {
			String sql = "select * from " + CITY_TABLE;
			Cursor c = db.rawQuery(sql, null);
			// Columns are looked up by name, so their position in the table does not matter.
			while (c.moveToNext()) {
				String cId = c.getString(c.getColumnIndex(CITY_ID));
				String cName = c.getString(c.getColumnIndex(CITY_NAME));
				String cPre = c.getString(c.getColumnIndex(PINYIN_PREFIX));
				String pinyin = c.getString(c.getColumnIndex(PINYIN));
				CityInfo city = new CityInfo();
				city.setCityId(cId);
				city.setCityName(cName);
				city.setPinyinPrefix(cPre);
				city.setPinyin(pinyin);
				list.add(city);
			}
			c.close();
			db.close();
		}
		return list;
	}

	public void replaceAllCities(List<CityInfo> list) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			// All old rows are deleted first, so the table ends up holding just the passed list;
			// an empty list only clears it.
			db.delete(CITY_TABLE, null, null);
			ContentValues cv = null;
			for (CityInfo city : list) {
				cv = new ContentValues();
				cv.put(CITY_ID, city.getCityId());
				cv.put(CITY_NAME, city.getCityName());
				cv.put(PINYIN_PREFIX, city.getPinyinPrefix());
				cv.put(PINYIN, city.getPinyin());
				// _id is the only key, so replace never matches an existing row here, and
				// duplicate cities in the list become separate rows.
				db.replace(CITY_TABLE, null, cv);
			}
			db.close();
		}
	}

	public void close() {
		helper.close();
	}

	public void clearCities(){
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(CITY_TABLE, null, null);
			db.close();
		}
	}
}
