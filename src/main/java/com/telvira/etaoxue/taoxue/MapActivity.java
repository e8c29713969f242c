package com.telvira.etaoxue.taoxue;

import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;

/**
 * 地图：标出extra "node"（"纬度,经度"）的位置。
 */
public class MapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		title.setText("地图");
		// Expects "lat,lng" with latitude first. A missing extra, a missing comma or a non-number
		// part throws here.
		String[] node = getIntent().getStringExtra("node").split(",");
		((MapView) findViewById(R.id.map_view)).setMarker(Double.parseDouble(node[0].trim()),
				Double.parseDouble(node[1].trim()), "机构位置");
	}
}
