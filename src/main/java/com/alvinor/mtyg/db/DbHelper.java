/*
 * Opens the app's single SQLite database through SQLiteOpenHelper, creates its fixed tables and
 * adds the isstick column when upgrading. Static helpers let callers check whether a table exists
 * and create one message table per process id, named by createTableName. The helper instance and
 * the current user are both cached in static fields, so every caller shares them. getUser reads
 * the user from the "MTYG" shared preferences only once, then reuses it.
 */
package com.alvinor.mtyg.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alvinor.mtyg.bean.MsgUserInfo;
import com.alvinor.mtyg.util.GSONUtils;

public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Lazily built shared instance, returned by getDBInstance.
	 */
	private static DbHelper myHelper = null;
	// 定义数据库名字
	private static final String name = "mtyg.db";
	// 定义数据库版本
	private static final int version = 20151217;

	/**
	 * Cached user shared by all callers of getUser; it stays set until something assigns it again.
	 */
	public static MsgUserInfo user;

	public static DbHelper getDBInstance(Context mcontext) {
		// The context from the first call builds the helper; contexts passed on later calls are
		// ignored.
		if (myHelper == null) {
			myHelper = new DbHelper(mcontext, name, null, version);
		}
		return myHelper;
	}

	// 构造函数
	public DbHelper(Context context) {
		super(context, name, null, version);
	}

	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Every statement uses "if not exists", so running this again from onUpgrade leaves existing
	 * tables and their rows alone.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建搜索表
		db.execSQL("create table if not exists search_table" + "(" + "id integer primary key autoincrement not null," + "name varchar(50) not null," + "time long not null" + ")");
		// 消息侧边列表
		db.execSQL("create table if not exists talk_list_table" + "(" + "processid BIGINT," + "headimg VARCHAR," + "room VARCHAR," + "fayanindex VARCHAR," + "siliao INT," + "username VARCHAR," + "userid VARCHAR," + "lasttime VARCHAR,"
				+ "isstick INT," + "lastcontent VARCHAR" + ")");
		// 免打扰聊天列表
		db.execSQL("create table if not exists talk_troublefree_table" + "(" + "processId BIGINT" + ")");
		// 商圈筛选城市列表
		db.execSQL("create table if not exists store_city_table" + "(" + "areaname VARCHAR," + "longitude VARCHAR," + "latitude VARCHAR," + "type VARCHAR," + "reamrk VARCHAR," + "letter VARCHAR," + "pid VARCHAR" + ")");
		// 服务
		db.execSQL("create table if not exists bill_sellres_service_table" + "(" + "Id VARCHAR," + "Name VARCHAR," + "MCode VARCHAR," + "Price VARCHAR," + "SellTp VARCHAR," + "Tp VARCHAR" + ")");
		// 商品
		db.execSQL("create table if not exists bill_sellres_goods_table" + "(" + "Id VARCHAR," + "Name VARCHAR," + "MCode VARCHAR," + "Price VARCHAR," + "SellTp VARCHAR," + "Tp VARCHAR" + ")");
		// 卡券
		db.execSQL("create table if not exists bill_sellres_cards_table" + "(" + "Id VARCHAR," + "Name VARCHAR," + "MCode VARCHAR," + "Price VARCHAR," + "SellTp VARCHAR," + "Tp VARCHAR" + ")");
		//余额
		db.execSQL("create table if not exists bill_sellres_money_table" + "(" + "Id VARCHAR," + "Name VARCHAR," + "MCode VARCHAR," + "Price VARCHAR," + "SellTp VARCHAR," + "Tp VARCHAR" + ")");
		//talk_talkerinfo_table
		db.execSQL("create table if not exists talk_talkerinfo_table" + "(" + "headimg VARCHAR," + "userid INT," + "username VARCHAR" + ")");
		//wallet_phone_table
		db.execSQL("create table if not exists wallet_phone_table" + "(" + "passportid INT," + "phonenum VARCHAR," + "name VARCHAR" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("TAG", String.valueOf(oldVersion));
		Log.e("TAG", String.valueOf(newVersion));
		// The ALTER fails if talk_list_table is missing or already has isstick. The error is
		// swallowed, and the onCreate call below then creates any missing table with isstick
		// included.
		try {
			// 因为是低版本升级到高版本，因此只需要输入差的字段就可以了
			db.execSQL("ALTER TABLE talk_list_table ADD isstick default 0");
		} catch (Exception e) {
		}
		onCreate(db);
	}

	/**
	 * Counts sqlite_master rows of type 'table' whose name equals the trimmed argument. For
	 * example, " search_table " is looked up as "search_table". A null name, a query error or a
	 * zero count all return false; errors are logged.
	 */
	public static boolean tabbleIsExist(SQLiteDatabase db, String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) as c from  sqlite_master  where type ='table' and name =? ";
			cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			Log.e("tabbleIsExist", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Same naming rule as the overload below; the context is not read.
	 */
	public static String createTableName(Long processId, Context mcontext) {
		return "talk_message_table_" + processId;
	}

	public static String createTableName(Long processId) {
		// For example, processId 42 gives "talk_message_table_42". A null id is concatenated as
		// "null".
		return "talk_message_table_" + processId;
	}

	/*
	 * 创建消息聊天记录表
	 */
	public static void createTalkRoomTable(SQLiteDatabase db, String tablename) {
		// The name is pasted straight into the SQL, so it must be a plain table identifier such as
		// one from createTableName. "if not exists" makes repeated calls harmless.
		db.execSQL("create table if not exists " + tablename + "(" + "fayanindex VARCHAR," + "userid VARCHAR," + "nickname VARCHAR," + "headimg VARCHAR," + "myjin VARCHAR," + "mywei VARCHAR," + "time VARCHAR,"
				+ "jin VARCHAR," + "wei VARCHAR," + "content VARCHAR," + "type INT," + "isread VARCHAR," + "processid VARCHAR" + ")");
	}

	public static MsgUserInfo getUser(Context context) {
		// Parses the JSON stored under "user" once. Later changes to that preference are not seen
		// while the cached object is non-null.
		if (user == null) {
			user = GSONUtils.fromJson(context.getSharedPreferences("MTYG", Context.MODE_PRIVATE).getString(
					"user", null), MsgUserInfo.class);
		}
		return user;
	}
}
