/*
 * Reads the whole area.json raw resource as one JSON array and drills down three levels. A tap on
 * a province lists its children, a tap on a city lists its districts, and a tap on a district
 * returns the result. The names picked so far are kept in fields, and shown always holds the array
 * currently listed, so a row position maps straight to its JSON object.
 */
package com.alvinor.mtyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvinor.mtyg.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 选择省、市、区（数据取自 res/raw/area.json），以 1002 返回名称与 6 位区号。
 */
public class CityListActivity extends BaseActivity {

	private ListView listview;
	private JSONArray shown;
	/**
	 * Both are null until picked, and which one is still null decides the level a tap belongs to.
	 */
	private String province_name, city_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		initTitle(getString(R.string.city));
		initBack();
		listview = (ListView) findViewById(R.id.listview);
		try {
			// The \A delimiter makes next() return the entire stream as one token. A malformed
			// file is only printed, and no adapter is set, so the list stays empty.
			show(new JSONArray(new Scanner(getResources().openRawResource(R.raw.area), "UTF-8").useDelimiter("\\A").next()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					JSONObject item = shown.getJSONObject(position);
					if (province_name == null) {
						province_name = item.getString("name");
						show(item.getJSONArray("children"));
					} else if (city_name == null) {
						city_name = item.getString("name");
						show(item.getJSONArray("children"));
					} else {
						Intent data = new Intent();
						data.putExtra("province_name", province_name);
						data.putExtra("city_name", city_name);
						data.putExtra("district_name", item.getString("name"));
						data.putExtra("district_id", item.getString("code"));
						setResult(1002, data);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void show(JSONArray items) throws JSONException {
		shown = items;
		List<String> names = new ArrayList<String>();
		// Names are added in array order, so list position i corresponds to items[i] in shown.
		for (int i = 0; i < items.length(); i++) {
			names.add(items.getJSONObject(i).getString("name"));
		}
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
