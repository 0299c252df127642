/*
 * A DataListActivity that puts a fixed "Luft" query extra on the intent, then runs the base
 * addQueryExtra.
 */
package com.obvavia.cornhole._custom;

import android.content.Intent;

import com.obvavia.cornhole.activities.DataListActivity;

public class CustomDataListActivity extends DataListActivity {
	
	@Override
	protected void addQueryExtra(Intent intent){
		intent.putExtra("query", "Luft");
		super.addQueryExtra(intent);
	}
}
