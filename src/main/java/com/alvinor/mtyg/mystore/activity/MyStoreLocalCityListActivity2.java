/*
 * Reads store_city_table, which is seeded from the bundled store_city JSON array only while it has
 * no rows. Every city is then read, ordered by letter, into three parallel lists, and the names
 * are shown. A tap returns that row's name, longitude and latitude under result code 1002 and
 * finishes. All database and file work runs on the main thread in onCreate.
 */
package com.alvinor.mtyg.mystore.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvinor.mtyg.R;
import com.alvinor.mtyg.db.DbHelper;
import com.alvinor.mtyg.mystore.base.MyStoreBaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 商圈城市列表（store_city_table，为空时从 res/raw/store_city.json 填入），以 1002 返回城市名与经纬度。
 */
public class MyStoreLocalCityListActivity2 extends MyStoreBaseActivity {

	/**
	 * Filled in the same loop, so one position indexes the same city in all three lists. The
	 * adapter shows names, and the click handler reads all three by that position.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<String> longitudes = new ArrayList<String>();
	private final List<String> latitudes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystore_local_citylist2);
		initTitle(getString(R.string.mystore_citylist_title));
		initBack();
		SQLiteDatabase db = DbHelper.getDBInstance(this).getWritableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from store_city_table", null);
		cursor.moveToFirst();
		// Seeding happens only when the count is 0, so once rows exist, later changes to the JSON
		// file are not picked up.
		if (cursor.getInt(0) == 0) {
			try {
				// The \A delimiter makes Scanner return the whole resource as a single token, read
				// as UTF-8.
				JSONArray cities = new JSONArray(new Scanner(getResources().openRawResource(R.raw.store_city), "UTF-8").useDelimiter("\\A").next());
				for (int i = 0; i < cities.length(); i++) {
					JSONObject city = cities.getJSONObject(i);
					// Values are bound as arguments, and each city is its own insert without a
					// transaction. A missing key throws JSONException and stops the loop, leaving
					// the cities before it stored.
					db.execSQL("insert into store_city_table (areaname, longitude, latitude, letter) values (?, ?, ?, ?)",
							new Object[] { city.getString("areaname"), city.getString("longitude"), city.getString("latitude"), city.getString("letter") });
				}
			} catch (JSONException e) {
				// After a parse failure the screen still opens, listing whatever rows were
				// inserted.
				e.printStackTrace();
			}
		}
		cursor.close();
		// Sorting by letter puts cities under A before those under B; order within one letter is
		// left to SQLite.
		cursor = db.rawQuery("select areaname, longitude, latitude from store_city_table order by letter", null);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
			longitudes.add(cursor.getString(1));
			latitudes.add(cursor.getString(2));
		}
		cursor.close();
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("areaName", names.get(position));
				data.putExtra("longitude", longitudes.get(position));
				data.putExtra("latitude", latitudes.get(position));
				// 1002 is the result code rather than RESULT_OK, so the calling screen must check
				// for this value.
				setResult(1002, data);
				finish();
			}
		});
	}
}
