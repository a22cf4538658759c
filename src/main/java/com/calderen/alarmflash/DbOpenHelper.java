/*
 * Wraps every read and write of the alarm table in quickalarm.db. open() builds the inner
 * SQLiteOpenHelper and stores a writable database in the static mDB, which every insert, update,
 * delete and query method uses, so open() must run before them, and close() closes whichever
 * database the most recent open() stored. Rows move to and from DataInfoVO: insertColumn writes 25
 * data columns, updateColumn rewrites only the first 17, and selectColumn reads them all back.
 * Query methods hand their Cursor to the caller to close, except selectColumn, which closes its
 * own.
 */
package com.calderen.alarmflash;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper {

	// 데이터베이스 버전이 틀릴경우 버전을 수정하면된다.
	private static final int DATABASE_VERSION 	= 1;
	private static final String DATABASE_NAME 	= "quickalarm.db";

	// 데이터베이스는 접송만해줄 헬퍼클래스를 만들어준다.
	private DatabaseHelper  mDBHelper		= null;
	/**
	 * Static, so it is shared by every DbOpenHelper instance; it stays null until open() runs, and
	 * calling close() before that throws NullPointerException.
	 */
	public static SQLiteDatabase mDB		= null;

	// 데이터베이스 헬퍼를 만들 때 사용할 컨택스트
	private Context mCtx = null;

	/**
	 * 생성자의 파라매터로 컨택스트를 받을경우 컨택스트를 변경해 준다.
	 */
	public DbOpenHelper(Context context) {
		// Only stores the context; no database is opened until open().
		this.mCtx = context;
	}

	/**
	 * 데이터베이스를 start 데이터베이스 커넥션을 연다.
	 */
	public DbOpenHelper open() throws SQLException {
		// 데이터베이스 핼퍼를 통해서 데이터베이스 객체를 얻는다.
		mDBHelper = new DatabaseHelper(mCtx, DATABASE_NAME, null, DATABASE_VERSION);
		// On first use this creates the file and runs DatabaseHelper.onCreate; if the stored
		// version differs, onUpgrade runs here instead.
		mDB = mDBHelper.getWritableDatabase();

		// Returning this allows new DbOpenHelper(ctx).open() to be chained.
		return this;
	}

	/**
	 * 데이터베이스 close start한 데이터베이스 커넥션을 끝어준다.
	 */
	public void close() {
		mDB.close();
	}	

	/**
	 * 데이터를 삽입한다
	 * @throws Exception 
	 */
	public long insertColumn(DataInfoVO data) throws Exception {

		// SQLiteDatabase.insert returns the new _id, or -1 when the row is rejected, for example
		// when any of data01 to data06 is null.
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.DB01,	data.getREQEUST_CODE());
		values.put(DatabaseHelper.DB02,	data.getALARM_TIME());
		values.put(DatabaseHelper.DB03,	data.getFLASH());
		values.put(DatabaseHelper.DB04,	data.getSOUND());
		values.put(DatabaseHelper.DB05,	data.getVIBRATE());
		values.put(DatabaseHelper.DB06,	data.getSCREEN());
		values.put(DatabaseHelper.DB07,	data.getTO_DO());
		values.put(DatabaseHelper.DB08,	data.getEXTEND());
		values.put(DatabaseHelper.DB09,	data.getREPEAT_DAY());
		values.put(DatabaseHelper.DB10,	data.getFLASH_SPEED());
		values.put(DatabaseHelper.DB11,	data.getSOUND_MUSIC());
		values.put(DatabaseHelper.DB12,	data.getSOUND_VOLUME());
		values.put(DatabaseHelper.DB13,	data.getSOUND_INCREASE());
		values.put(DatabaseHelper.DB14,	data.getSCREEN_COLOR());
		values.put(DatabaseHelper.DB15,	data.getSCREEN_THICK());
		values.put(DatabaseHelper.DB16,	data.getMAX_TIME());
		values.put(DatabaseHelper.DB17,	data.getEXCUTE_YN());
		values.put(DatabaseHelper.DB18,	data.getDATA18());
		values.put(DatabaseHelper.DB19,	data.getDATA19());
		values.put(DatabaseHelper.DB20,	data.getDATA20());
		values.put(DatabaseHelper.DB21,	data.getDATA21());
		values.put(DatabaseHelper.DB22,	data.getDATA22());
		values.put(DatabaseHelper.DB23,	data.getDATA23());
		values.put(DatabaseHelper.DB24,	data.getDATA24());
		values.put(DatabaseHelper.DB25,	data.getDATA25());

		return mDB.insert(DatabaseHelper.TABLE_NAME, null, values);
	}

	/**
	 * 수정된 데이터를 갱신한다
	 * 
	 */
	public boolean updateColumn(DataInfoVO data) throws Exception {
		// Only DB01 to DB17 are set here, so DATA18 to DATA25 keep their stored values; the result
		// is true when at least one row with that _id changed.
		ContentValues values = new ContentValues();

		values.put(DatabaseHelper.DB01,	data.getREQEUST_CODE());
		values.put(DatabaseHelper.DB02,	data.getALARM_TIME());
		values.put(DatabaseHelper.DB03,	data.getFLASH());
		values.put(DatabaseHelper.DB04,	data.getSOUND());
		values.put(DatabaseHelper.DB05,	data.getVIBRATE());
		values.put(DatabaseHelper.DB06,	data.getSCREEN());
		values.put(DatabaseHelper.DB07,	data.getTO_DO());
		values.put(DatabaseHelper.DB08,	data.getEXTEND());
		values.put(DatabaseHelper.DB09,	data.getREPEAT_DAY());
		values.put(DatabaseHelper.DB10,	data.getFLASH_SPEED());
		values.put(DatabaseHelper.DB11,	data.getSOUND_MUSIC());
		values.put(DatabaseHelper.DB12,	data.getSOUND_VOLUME());
		values.put(DatabaseHelper.DB13,	data.getSOUND_INCREASE());
		values.put(DatabaseHelper.DB14,	data.getSCREEN_COLOR());
		values.put(DatabaseHelper.DB15,	data.getSCREEN_THICK());
		values.put(DatabaseHelper.DB16,	data.getMAX_TIME());
		values.put(DatabaseHelper.DB17,	data.getEXCUTE_YN());

		return mDB.update(DatabaseHelper.TABLE_NAME, values, "_id=" + data.get_ID(), null) > 0;
	}
	
	/**
	 * Rewrites only data17, the flag that getAlarmRestartList filters on, leaving all other
	 * columns untouched.
	 */
	public boolean updateColumnEXCUTE_YN(DataInfoVO data) throws Exception {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.DB17,	data.getEXCUTE_YN());

		return mDB.update(DatabaseHelper.TABLE_NAME, values, "_id=" + data.get_ID(), null) > 0;
	}

	/**
	 * 보내진 아이디에 맞는 컬럼을 삭제한다
	 * 
	 * @param id
	 * @throws Exception 
	 */
	public boolean deleteColumn(long id) throws Exception {

		// Returns false when no row has that id.
		return mDB.delete(DatabaseHelper.TABLE_NAME, "_id=" + id, null) > 0;
	}


	/**
	 * 현재 시간 이전 데이터 삭제하기
	 * @param curDt
	 * @throws Exception
	 */
	public boolean deleteBeforeData(String curDt) throws Exception {
		// Compares as text and includes equal values: with data02 values "0930" and "930" and
		// curDt "1000", only the "0930" row is deleted, because "930" sorts after "1000".
		return mDB.delete(DatabaseHelper.TABLE_NAME, "data02 <= ?", new String[] { String.valueOf(curDt) }) > 0;
	}


	/**
	 * 모든 데이터 리스트를 가져온다.
	 */
	public Cursor getAllColumns() throws Exception{
		// Returns every row and column in no defined order; the caller must close the Cursor.
		return mDB.query(DatabaseHelper.TABLE_NAME, null, null, null, null, null, null);
	}


	/**
	 * 리스트 가져오기
	 * @throws Exception
	 */
	public Cursor getAlarmList(String currTime) throws Exception{
		// Returns all rows, ordered by the four characters starting at position 5 of data01
		// (substr is 1-based), so "12340930" sorts by "0930"; no WHERE clause is applied.
		return mDB.query(DatabaseHelper.TABLE_NAME, null, null, null, null, null,  "substr(" +		DatabaseHelper.DB01+ ", 5,4) ");
	}

	/**
	 * 알람시작 시 실행여부가 Y로 설정된 모든 알람들 가져오기
	 * @throws Exception
	 */
	public Cursor getAlarmRestartList() throws Exception{
		// Matches only the exact text 'Y'.
		return mDB.query(DatabaseHelper.TABLE_NAME, null, DatabaseHelper.DB17 + " = 'Y'", null, null, null, null);
	}

	/**
	 * 컬럼 한개를 가져온다
	 * @param index
	 * @throws Exception 
	 */
	public Cursor getColumn(long index)throws Exception{
		// Leaves the cursor on its first row when there is a match; when there is none it returns
		// an empty cursor rather than null, and the caller must still close it.
		Cursor c = mDB.query(DatabaseHelper.TABLE_NAME, null, "_id=" + index, null, null, null, null);
		if (c != null && c.getCount() != 0) {
	    		c.moveToFirst();
		}
		return c;
	}

	public Cursor getColumnByRequestCode(String reqcd)throws Exception{
		// Unlike getColumn, this closes an empty cursor and returns null, so callers must
		// null-check it; data01 is not unique, so with duplicates the cursor sits on the first
		// match.
		Cursor c = mDB.query(DatabaseHelper.TABLE_NAME, null, DatabaseHelper.DB01+"=?", new String[] { String.valueOf(reqcd) }, null, null, null);
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();
		} else {
			if(c != null){
				c.close();
				c = null;
			}
		}
		return c;
	}

	/**
	 * alarm 테이블에서 data01이 name과 일치하는 컬럼을 가져온다
	 * 
	 * @param name
	 * @throws Exception
	 */
	public Cursor getMatchName(String name)throws Exception{
		// Uses the same filter as getColumnByRequestCode, but the cursor is returned unpositioned,
		// before the first row, and is never null-replaced.
		Cursor c = mDB.rawQuery("select * from " + DatabaseHelper.TABLE_NAME + " where " + DatabaseHelper.DB01 + "=?", new String[] { String.valueOf(name) });
		
		return c;
	}

	/**
	 * 들어온 index에 맞는 컬럼을 구조체 객채로 만들어서 보내준다.
	 * 
	 * @param index
	 * @throws Exception 
	 */
	public DataInfoVO selectColumn(long index) throws Exception {

		DataInfoVO data = null;
		// getColumn has already moved the cursor to the first row, so the reads below need no
		// moveToFirst.
		Cursor c = getColumn(index);

		if (c != null && c.getCount() != 0) {
			data = new DataInfoVO();
			// The id is read with getInt and widened to long.
			data.set_ID(c.getInt(c.getColumnIndex("_id")));
			data.setREQEUST_CODE(c.getString(c.getColumnIndex(DatabaseHelper.DB01)));
			data.setALARM_TIME(c.getString(c.getColumnIndex(DatabaseHelper.DB02)));
			data.setFLASH(c.getString(c.getColumnIndex(DatabaseHelper.DB03)));
			data.setSOUND(c.getString(c.getColumnIndex(DatabaseHelper.DB04)));
			data.setVIBRATE(c.getString(c.getColumnIndex(DatabaseHelper.DB05)));
			data.setSCREEN(c.getString(c.getColumnIndex(DatabaseHelper.DB06)));
			data.setTO_DO(c.getString(c.getColumnIndex(DatabaseHelper.DB07)));
			data.setEXTEND(c.getString(c.getColumnIndex(DatabaseHelper.DB08)));
			data.setREPEAT_DAY(c.getString(c.getColumnIndex(DatabaseHelper.DB09)));
			data.setFLASH_SPEED(c.getInt(c.getColumnIndex(DatabaseHelper.DB10)));
			data.setSOUND_MUSIC(c.getString(c.getColumnIndex(DatabaseHelper.DB11)));
			data.setSOUND_VOLUME(c.getInt(c.getColumnIndex(DatabaseHelper.DB12)));
			data.setSOUND_INCREASE(c.getString(c.getColumnIndex(DatabaseHelper.DB13)));
			data.setSCREEN_COLOR(c.getInt(c.getColumnIndex(DatabaseHelper.DB14)));
			data.setSCREEN_THICK(c.getInt(c.getColumnIndex(DatabaseHelper.DB15)));
			data.setMAX_TIME(c.getInt(c.getColumnIndex(DatabaseHelper.DB16)));
			data.setEXCUTE_YN(c.getString(c.getColumnIndex(DatabaseHelper.DB17)));
			data.setDATA18(c.getString(c.getColumnIndex(DatabaseHelper.DB18)));
			data.setDATA19(c.getString(c.getColumnIndex(DatabaseHelper.DB19)));
			data.setDATA20(c.getString(c.getColumnIndex(DatabaseHelper.DB20)));
			data.setDATA21(c.getString(c.getColumnIndex(DatabaseHelper.DB21)));
			data.setDATA22(c.getString(c.getColumnIndex(DatabaseHelper.DB22)));
			data.setDATA23(c.getString(c.getColumnIndex(DatabaseHelper.DB23)));
			data.setDATA24(c.getString(c.getColumnIndex(DatabaseHelper.DB24)));
			data.setDATA25(c.getString(c.getColumnIndex(DatabaseHelper.DB25)));
		}
		// The cursor is closed on both paths, and the result is null when no row has that id.
		if (c != null)
			c.close();

		return data;
	}


	/**
	 * helper Clss
	 * 
	 * Create_db Upgrade_db
	 * 
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		// Database row
		public static final String DB01 	= "data01";
		public static final String DB02 	= "data02";
		public static final String DB03 	= "data03";
		public static final String DB04 	= "data04";
		public static final String DB05 	= "data05";
		public static final String DB06 	= "data06";
		public static final String DB07 	= "data07";
		/**
		 * This column is named "exten8", not "data08", so any raw SQL must use the constant rather
		 * than the naming pattern.
		 */
		public static final String DB08 	= "exten8";
		public static final String DB09 	= "data09";
		public static final String DB10 	= "data10";
		public static final String DB11 	= "data11";
		public static final String DB12 	= "data12";
		public static final String DB13 	= "data13";
		public static final String DB14 	= "data14";
		public static final String DB15 	= "data15";
		public static final String DB16 	= "data16";
		public static final String DB17 	= "data17";
		public static final String DB18 	= "data18";
		public static final String DB19 	= "data19";
		public static final String DB20 	= "data20";
		public static final String DB21 	= "data21";
		public static final String DB22 	= "data22";
		public static final String DB23 	= "data23";
		public static final String DB24 	= "data24";
		public static final String DB25 	= "data25";


		/**
		 * Every query, insert, update and delete in the outer class targets this table.
		 */
		public static final String TABLE_NAME 	= "alarm";

		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// data01 to data06 are NOT NULL, while the rest accept null; _id is an autoincrement
			// primary key starting at 1.
			String query = "create table " + TABLE_NAME + "(" 
					+ "_id" 	+  " integer primary key autoincrement" + " , " 
					+ DB01		+  " text not null"	+ " , " 
					+ DB02		+  " text not null"	+ " , " 
					+ DB03		+  " text not null"	+ " , " 
					+ DB04		+  " text not null"	+ " , " 
					+ DB05		+  " text not null"	+ " , " 
					+ DB06		+  " text not null"	+ " , " 
					+ DB07		+  " text"	+ " , " 
					+ DB08		+  " text"	+ " , " 
					+ DB09		+  " text"	+ " , " 
					+ DB10		+  " integer"	+ " , " 
					+ DB11		+  " text"	+ " , " 
					+ DB12		+  " integer"	+ " , " 
					+ DB13		+  " text"	+ " , " 
					+ DB14		+  " integer"	+ " , " 
					+ DB15		+  " integer"	+ " , " 
					+ DB16		+  " integer"	+ " , " 
					+ DB17		+  " text"	+ " , " 
					+ DB18		+  " text"	+ " , " 
					+ DB19		+  " text"	+ " , " 
					+ DB20		+  " text"	+ " , " 
					+ DB21		+  " text"	+ " , " 
					+ DB22		+  " text"	+ " , " 
					+ DB23		+  " text"	+ " , " 
					+ DB24		+  " text"	+ " , " 
					+ DB25		+  " text"	+ " "  + ");"
					;

			db.execSQL(query);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table and recreates it empty, so raising
			// DATABASE_VERSION deletes every stored alarm.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

}
