/*
 * Stores POD records in a single SQLite table, tblPOD, and converts rows to and from PODInfo
 * objects. Each public operation opens a read-write connection, runs one insert, update or query,
 * then closes the connection again. Callers therefore never manage the connection themselves. The
 * table schema is created in onCreate for database version 1.
 */
package com.obnetec.whatsfordinner.common.connecting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnetec.whatsfordinner.common.object.PODInfo;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Used both for the helper's version-1 setup and for the file path that openDatabase opens
	 * directly.
	 */
	private static final String DB_NAME = "toinayangi.sqlite";
	private SQLiteDatabase mDatabase;
	private Context mContext;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tblPOD (podID TEXT PRIMARY KEY, name TEXT, code TEXT, address TEXT, isChoose TEXT, isActive TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDatabase() {

		String dbPath = mContext.getDatabasePath(DB_NAME).getPath();
		// Returns early when a handle is already open, so a second call does not open another one.
		if (mDatabase != null && mDatabase.isOpen()) {
			return;
		}
		mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void closeDatabase() {
		if (mDatabase != null) {
			mDatabase.close();
		}
	}

	public void insertPOD(PODInfo pod) {

		ContentValues cv = new ContentValues();
		cv.put("podID", pod.getId());
		cv.put("name", pod.getName());
		cv.put("code", pod.getCode());
		cv.put("address", pod.getAddress());
		// New rows start as chosen and active. With a duplicate podID the row is not added and
		// insert returns -1, which is not used here.
		cv.put("isChoose", "1");
		cv.put("isActive", "1");

		openDatabase();
		mDatabase.insert("tblPOD", null, cv);

		closeDatabase();
	}
	
	public void updatePOD(PODInfo pod) {

		ContentValues cv = new ContentValues();
		cv.put("podID", pod.getId());
		cv.put("name", pod.getName());
		cv.put("code", pod.getCode());
		cv.put("address", pod.getAddress());
		cv.put("isChoose", pod.getIsChoose());
		cv.put("isActive", pod.getIsActive());

		openDatabase();
		String where = "podID=?";
		String[] whereArgs = { pod.getId() };
		// Rows are matched by podID, so at most one row changes. podID is also written back with
		// the same value.
		mDatabase.update("tblPOD", cv, where, whereArgs);

		closeDatabase(); 
	}

	public List<PODInfo> getListPOD() {

		List<PODInfo> list = new ArrayList<PODInfo>();

		openDatabase();
		// isActive is stored as text, and the column's TEXT affinity turns the literal 1 into '1'.
		// A row set to "0" through updatePOD is therefore left out.
		Cursor cursor = mDatabase.rawQuery("select podID, name, code, address, isChoose, isActive  from tblPOD where isActive = 1", null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				PODInfo detail = new PODInfo();
				// Column indexes follow the select list order, from podID at 0 to isActive at 5.
				detail.setId(cursor.getString(0));
				detail.setName(cursor.getString(1));
				detail.setCode(cursor.getString(2));
				detail.setAddress(cursor.getString(3));
				detail.setIsChoose(cursor.getString(4));
				detail.setIsActive(cursor.getString(5));
				list.add(detail);
				cursor.moveToNext();
			}
			cursor.close();
		}
		closeDatabase();
		return list;
	}

}
