/*
 * Stores recent route searches, each a start city and a destination, in history_tb and reads them
 * back as HistoryInfo objects. insertHistory first looks up a matching route with findHistory and
 * removes it with deleteHistory, then inserts it again so that it gets the highest _id.
 * getAllHistory orders by _id descending and returns at most 12 rows, so a repeated search moves
 * to the top. Each method opens and closes the database itself.
 */
package com.rm.bus100.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rm.bus100.entity.HistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {

	public static final String HISTORY_TABLE = BusDbHelper.HISTORY_TABLE;
	public static final String START_CITY_ID = "startCityId";
	public static final String START_CITY_NAME = "startCityName";
	public static final String DESTINATION_CITY_ID = "destinationCityId";
	public static final String DESTINATION_CITY_NAME = "destinationCityName";
	private BusDbHelper helper = null;

	public HistoryDao(Context context) {
		helper = new BusDbHelper(context);
	}
	
	/**
	 * Returns the _id of the new row, or -1 when the writable database is not open. synchronized
	 * stops two inserts on the same instance from both passing the duplicate check before either
	 * one deletes.
	 */
	public synchronized Integer insertHistory(HistoryInfo h) {
		Integer id = -1;
		if(findHistory(h)!=null){
			deleteHistory(h);
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put(START_CITY_ID, h.getStartCityId());
			cv.put(START_CITY_NAME, h.getStartCityName());
			cv.put(DESTINATION_CITY_ID, h.endPortId);
			cv.put(DESTINATION_CITY_NAME, h.endPortName);
			cv.put(DESTINATION_CITY_NAME, h.endPortName);
			
			db.insert(HISTORY_TABLE, null, cv);
			// last_insert_rowid() belongs to this connection, so it is read before db.close.
			// Selecting it from the table yields one identical row per stored row, and moveToFirst
			// takes the first.
			Cursor cursor2 = db.rawQuery("select last_insert_rowid() from " + HISTORY_TABLE, null);
			if (cursor2.moveToFirst()) {
				id = cursor2.getInt(0);
			}
			cursor2.close();
			db.close();
		}
		return id;
	}
	
	public List<HistoryInfo> getAllHistory() {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<HistoryInfo> list = new ArrayList<HistoryInfo>();
		if (db.isOpen()) {
			// Rows beyond the newest 12 stay stored but are never returned here.
			String sql = "select * from " + HISTORY_TABLE + " order by _id desc limit 12";
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				String sId = c.getString(c.getColumnIndex(START_CITY_ID));
				String sName = c.getString(c.getColumnIndex(START_CITY_NAME));
				String dId = c.getString(c.getColumnIndex(DESTINATION_CITY_ID));
				String dName = c.getString(c.getColumnIndex(DESTINATION_CITY_NAME));
				
				HistoryInfo h = new HistoryInfo();
				h.setStartCityId(sId);
				h.setStartCityName(sName);
				h.endPortId = dId;
				h.endPortName = dName;
				list.add(h);
			}
			c.close();
			db.close();
		}
		return list;
	}
	
	public HistoryInfo findHistory(HistoryInfo h){
		HistoryInfo h1 = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Routes are matched on start and destination names, not ids, so two entries with equal
		// names but different ids count as the same route.
		String sql = "select * from " + HISTORY_TABLE + " where " + START_CITY_NAME + " =? and "+ DESTINATION_CITY_NAME + " =?";			
		Cursor c = db.rawQuery(sql, new String[]{ h.getStartCityName(),  h.endPortName});
		if( c.moveToFirst()){
			h1 = new HistoryInfo();
			String sId = c.getString(c.getColumnIndex(START_CITY_ID));
			String sName = c.getString(c.getColumnIndex(START_CITY_NAME));
			String dId = c.getString(c.getColumnIndex(DESTINATION_CITY_ID));
			String dName = c.getString(c.getColumnIndex(DESTINATION_CITY_NAME));
			h1.setStartCityId(sId);
			h1.setStartCityName(sName);
			h1.endPortName = dName;
			h1.endPortId = dId;
		}
		c.close();
		db.close();
		
		return h1;
	}
	
	public void close(){
		helper.close();
	}
	
	public void deleteHistory(HistoryInfo h){
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
		// Removes every row with this name pair, so any repeats of a route go together.
		db.delete(HISTORY_TABLE, START_CITY_NAME + " = ? and " + DESTINATION_CITY_NAME + " =?", 
					new String[]{ h.getStartCityName(),  h.endPortName});
		db.close();
	 }
	}
}
