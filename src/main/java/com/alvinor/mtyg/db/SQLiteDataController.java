/*
 * Static helpers over DbHelper's writable database. They cover recent search words, sale-resource
 * lists copied into named tables, the chat do-not-disturb list, and chat messages stored one table
 * per chat with a summary row per chat in talk_list_table. Each method gets its own handle and
 * closes any cursor it reads, except queryTalkMessages, which hands its cursor to the caller.
 * Batch writes run inside one transaction, so an exception partway through rolls back the whole
 * batch.
 */
package com.alvinor.mtyg.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.alvinor.mtyg.bean.BillingOutSellRes;
import com.alvinor.mtyg.bean.SearchListLocal;
import com.alvinor.mtyg.talk.bean.Fayan;
import com.alvinor.mtyg.talk.bean.GlobalPosition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Reads and writes the tables DbHelper creates. */
public class SQLiteDataController {

	/**
	 * The tables that delBillSellResListData empties in one pass.
	 */
	private static final String[] SELLRES_TABLES = { "bill_sellres_service_table", "bill_sellres_goods_table",
			"bill_sellres_cards_table", "bill_sellres_money_table" };

	/**
	 * Asks DbHelper on every call rather than caching a handle, and uses the writable database
	 * even for reads.
	 */
	private static SQLiteDatabase db(Context context) {
		return DbHelper.getDBInstance(context).getWritableDatabase();
	}

	/** Search words, newest first. */
	public static List<SearchListLocal> queryAllSearchData(Context context) {
		List<SearchListLocal> list = new ArrayList<SearchListLocal>();
		// Ordering by the stored time puts the most recently added word first, because
		// addSearchData rewrites a word's time on each add.
		Cursor c = db(context).rawQuery("select name from search_table order by time desc", null);
		try {
			while (c.moveToNext()) {
				SearchListLocal item = new SearchListLocal();
				item.setName(c.getString(0));
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Keeps each word once, with its latest time. */
	public static void addSearchData(Context context, String name, long time) {
		SQLiteDatabase db = db(context);
		// Deleting any earlier row first keeps each word unique. Adding "shoe" twice leaves one
		// row with the second time, so it moves to the top of queryAllSearchData.
		db.delete("search_table", "name = ?", new String[] { name });
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("time", time);
		db.insert("search_table", null, cv);
	}

	public static void delBillSellResListData(Context context) {
		SQLiteDatabase db = db(context);
		// Removes every row but keeps the tables themselves.
		for (String table : SELLRES_TABLES) {
			db.delete(table, null, null);
		}
	}

	public static int queryAllSellResDataSize(Context context, String table) {
		Cursor c = db(context).query(table, new String[] { "count(*)" }, null, null, null, null, null);
		try {
			// An empty table still yields one count row of 0. The fallback covers only a cursor
			// with no row.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public static void addBillSellResListData(Context context, List<BillingOutSellRes> list, String table) {
		SQLiteDatabase db = db(context);
		// One transaction for the whole list, so all rows are committed together and a thrown
		// error rolls every one back.
		db.beginTransaction();
		try {
			for (BillingOutSellRes res : list) {
				ContentValues cv = new ContentValues();
				// Id and Price are stored as text, and null stays SQL NULL rather than the string
				// "null". queryAllSellResData parses them back.
				cv.put("Id", res.getId() == null ? null : String.valueOf(res.getId()));
				cv.put("Name", res.getName());
				// toPlainString keeps the stored text free of exponent notation, for example 1000
				// rather than 1E+3.
				cv.put("Price", res.getPrice() == null ? null : res.getPrice().toPlainString());
				cv.put("SellTp", res.getSellTp());
				cv.put("Tp", res.getTp());
				db.insert(table, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * One page of the table's resources whose name or code contains the keyword (all for an empty
	 * keyword); limit is SQLite's "offset,count". The table already stands for the status.
	 */
	public static List<BillingOutSellRes> queryAllSellResData(Context context, String status, String limit,
			String keyword, String table) {
		// Null where and args make the query return every row, which is the empty-keyword case.
		String where = null;
		String[] args = null;
		if (keyword != null && keyword.length() > 0) {
			where = "Name like ? or MCode like ?";
			// The keyword is bound as an argument wrapped in % wildcards, so "ab" matches "cab" or
			// "abc" in either column. A % or _ inside the keyword still acts as a LIKE wildcard.
			args = new String[] { "%" + keyword + "%", "%" + keyword + "%" };
		}
		List<BillingOutSellRes> list = new ArrayList<BillingOutSellRes>();
		// limit goes straight to SQLite: "20,10" skips 20 rows and returns the next 10, and null
		// returns all matching rows.
		Cursor c = db(context).query(table, new String[] { "Id", "Name", "Price", "SellTp", "Tp" }, where, args,
				null, null, null, limit);
		try {
			while (c.moveToNext()) {
				BillingOutSellRes res = new BillingOutSellRes();
				// Reverses the text storage of addBillSellResListData. A non-numeric Id or Price
				// throws NumberFormatException here.
				res.setId(c.isNull(0) ? null : Integer.valueOf(c.getString(0)));
				res.setName(c.getString(1));
				res.setPrice(c.isNull(2) ? null : new BigDecimal(c.getString(2)));
				res.setSellTp(c.getString(3));
				res.setTp(c.getString(4));
				list.add(res);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The chat's entry in the do-not-disturb list (empty when notifications are on). */
	public static List<Long> queryTroubleFreeDataByProcessId(Context context, Long processId) {
		List<Long> list = new ArrayList<Long>();
		// The id is bound as its decimal text, and each matching row adds one entry, so any entry
		// means the chat is in the list.
		Cursor c = db(context).rawQuery("select processId from talk_troublefree_table where processId = ?",
				new String[] { String.valueOf(processId) });
		try {
			while (c.moveToNext()) {
				list.add(c.getLong(0));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The chat's stored messages, oldest first: _id, userid and content. */
	public static Cursor queryTalkMessages(Context context, Long processId) {
		SQLiteDatabase db = db(context);
		// Gets the per-chat table name and makes the table ready through DbHelper before querying,
		// just as addTalkMessages does before writing.
		String table = DbHelper.createTableName(processId);
		DbHelper.createTalkRoomTable(db, table);
		// rowid is aliased to _id, the column name Android's CursorAdapter requires. fayanindex is
		// stored as text, so casting it to integer sorts numerically, putting 10 after 9 rather
		// than before 2. The caller must close the returned cursor.
		return db.rawQuery("select rowid as _id, userid, content from " + table + " order by cast(fayanindex as integer)", null);
	}

	/** Stores received messages (each once) in their chat's table and updates the chat list. */
	public static void addTalkMessageData(Context context, List<Fayan> list) {
		addTalkMessages(context, list, false);
	}

	/** As addTalkMessageData, also recording the device position the messages arrived at. */
	public static void addTalkMessageDataWithPosition(Context context, List<Fayan> list) {
		addTalkMessages(context, list, true);
	}

	/**
	 * Shared body of the two public adders. withPosition only decides whether the current
	 * GlobalPosition values are stored with each message.
	 */
	private static void addTalkMessages(Context context, List<Fayan> list, boolean withPosition) {
		SQLiteDatabase db = db(context);
		db.beginTransaction();
		try {
			for (Fayan fayan : list) {
				String table = DbHelper.createTableName(fayan.getProcessId());
				DbHelper.createTalkRoomTable(db, table);
				// A message whose fayanindex is already in its chat's table is skipped. Receiving
				// the same batch twice therefore stores each message once and leaves its summary
				// row untouched the second time.
				if (DatabaseUtils.queryNumEntries(db, table, "fayanindex = ?",
						new String[] { String.valueOf(fayan.getFayanIndex()) }) > 0) {
					continue;
				}
				// A message without a user stores a NULL userid in both tables.
				String userId = fayan.getUser() == null ? null : String.valueOf(fayan.getUser().getUserId());
				ContentValues cv = new ContentValues();
				cv.put("fayanindex", String.valueOf(fayan.getFayanIndex()));
				cv.put("userid", userId);
				cv.put("processid", String.valueOf(fayan.getProcessId()));
				cv.put("content", fayan.getContent());
				// Each newly stored message starts unread, as the text "0".
				cv.put("isread", "0");
				if (withPosition) {
					cv.put("myjin", String.valueOf(GlobalPosition.getJin()));
					cv.put("mywei", String.valueOf(GlobalPosition.getWei()));
				}
				db.insert(table, null, cv);

				ContentValues row = new ContentValues();
				row.put("fayanindex", String.valueOf(fayan.getFayanIndex()));
				row.put("userid", userId);
				row.put("lastcontent", fayan.getContent());
				// Moves the chat's summary to this message. If no row matched, the chat is new and
				// a row is inserted with its processid. Within one batch the last message in list
				// order wins, even if its index is lower.
				if (db.update("talk_list_table", row, "processid = ?",
						new String[] { String.valueOf(fayan.getProcessId()) }) == 0) {
					row.put("processid", fayan.getProcessId());
					db.insert("talk_list_table", null, row);
				}
			}
			// Reached only when no exception was thrown. endTransaction then commits every chat
			// table and summary change together; otherwise it rolls them all back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
