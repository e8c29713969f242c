/*
 * Lets the user pick class sessions and passes the choice on as a string. Three standard options
 * toggle the check marks gou1 to gou3. The custom option opens a 21-cell dialog, and its OK button
 * sets gou4 and the isDingzhi flag when any cell is highlighted; picking a standard option clears
 * both. On commit, getJson turns the active mode into either a slash-joined list of session names
 * or a nested 0/1 array, and ClassRequestActivity is started with it under the key "getjson".
 */
package com.telvira.etaoxue.taoxue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 班次选择
 */
public class ClasesActivity extends BaseActivity implements OnClickListener {

	private View dzban;
	private View zmban,wban,gzrban;
	private AlertDialog dlg; 
	/**
	 * Check marks for weekday, weekend, evening and custom; their visibility is the only record of
	 * which standard sessions are chosen.
	 */
	private ImageView gou1,gou2,gou3,gou4;
	/**
	 * True only while the custom grid decides the output of getJson; set in checkJH(4) and cleared
	 * by any standard pick.
	 */
	private boolean isDingzhi;
	private String classJson;
	private Button clases_commit;
	
	/**
	 * Highlight images of the 21 custom cells, filled once when the dialog is first built; index i
	 * matches textlist index i and the id bg_(i+1).
	 */
	private ArrayList<ImageView> bglist = new ArrayList<ImageView>();
	private ArrayList<TextView> textlist = new ArrayList<TextView>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clases);	
		
		title.setText("班级选择");
		inview();
	}
	
	
	public void inview(){
		gzrban = findViewById(R.id.gongzuori1);
		zmban = findViewById(R.id.zhoumoban1);
		wban = findViewById(R.id.wanban1);
		dzban = findViewById(R.id.dingzhiban1);
		clases_commit = (Button) findViewById(R.id.clses_commit);
		
		gou1 = (ImageView) findViewById(R.id.gougou1);
		gou2 = (ImageView) findViewById(R.id.gougou2);
		gou3 = (ImageView) findViewById(R.id.gougou3);
		gou4 = (ImageView) findViewById(R.id.gougou4);
		
		clases_commit.setOnClickListener(this);
		gzrban.setOnClickListener(this);
		zmban.setOnClickListener(this);
		wban.setOnClickListener(this);
		dzban.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gongzuori1://工作日班
			// checkJH hides gou4 in cases 1 to 3, so the custom flag is reset to match.
			checkJH(1);
			isDingzhi = false;
			break;
		case R.id.zhoumoban1://周末班
			checkJH(2);
			isDingzhi = false;
			break;
		case R.id.wanban1://晚班
			checkJH(3);
			isDingzhi = false;
			break;
		case R.id.dingzhiban1://定制班
			// The custom mark is not changed here; it is updated only when the dialog's OK button
			// runs checkJH(4).
			createDialog();
			break;
		case R.id.clses_commit:
			// Commit needs at least one visible check mark; otherwise only a toast is shown and
			// nothing is sent.
			if (gou1.getVisibility() == View.VISIBLE || gou2.getVisibility() == View.VISIBLE || 
					gou3.getVisibility() == View.VISIBLE || gou4.getVisibility() == View.VISIBLE) {
				Intent intent = new Intent();
				intent.setClass(this, ClassRequestActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("getjson", getJson());
				
				intent.putExtras(bundle);
				
				startActivity(intent);
			}else {
				Toast.makeText(context, "请选择班次。", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Cases 1 to 3 toggle one standard mark and always hide the custom mark, so custom and
	 * standard marks never show together. Case 4 reads the grid: with any highlighted cell it
	 * clears marks 1 to 3 and shows gou4; with none it hides gou4, so confirming an empty grid
	 * leaves earlier standard picks as they were.
	 */
	private void checkJH(int type) {
		switch (type) {
		case 1://工作日班 然后定制班假
			if (gou1.getVisibility() == View.VISIBLE) {
				gou1.setVisibility(View.INVISIBLE);
			} else {
				gou1.setVisibility(View.VISIBLE);
			}
			gou4.setVisibility(View.INVISIBLE);
			break;
		case 2://周末班 定制班假
			if (gou2.getVisibility() == View.VISIBLE) {
				gou2.setVisibility(View.INVISIBLE);
			} else {
				gou2.setVisibility(View.VISIBLE);
			}
			gou4.setVisibility(View.INVISIBLE);
			break;
		case 3://晚班 定制班假
			if (gou3.getVisibility() == View.VISIBLE) {
				gou3.setVisibility(View.INVISIBLE);
			} else {
				gou3.setVisibility(View.VISIBLE);
			}
			gou4.setVisibility(View.INVISIBLE);
			break;
		case 4://定制班 全部为假
			boolean isNone = true;
			for (ImageView img : bglist) {
				if (img.getVisibility() == View.VISIBLE) {
					gou1.setVisibility(View.INVISIBLE);
					gou2.setVisibility(View.INVISIBLE);
					gou3.setVisibility(View.INVISIBLE);
					gou4.setVisibility(View.VISIBLE);
					isDingzhi = true;
					isNone = false;
					break;
				}
			}
			
			if (isNone) {
				gou4.setVisibility(View.INVISIBLE);
				isDingzhi = false;
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 提示框
	 */
	public void createDialog() {
		// Built once and reused, so highlighted cells stay as they were each time the dialog is
		// reopened.
		if (dlg == null) {
			dlg = new AlertDialog.Builder(this).create();
			// show() runs before setContentView so the custom layout replaces the content the
			// AlertDialog sets up when shown.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_dingzhiban);
			View ok = window.findViewById(R.id.btn_commit);
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					checkJH(4);
				}
			});
				
			int[] texts = {R.id.text1,R.id.text2,R.id.text3,R.id.text4,
					R.id.text5,R.id.text6,R.id.text7,R.id.text8,
					R.id.text9,R.id.text10,R.id.text11,R.id.text12,
					R.id.text13,R.id.text14,R.id.text15,R.id.text16,
					R.id.text17,R.id.text18,R.id.text19,R.id.text20,
					R.id.text21};
			int[] bgs = {R.id.bg_1,R.id.bg_2,R.id.bg_3,R.id.bg_4,
					R.id.bg_5,R.id.bg_6,R.id.bg_7,R.id.bg_8,
					R.id.bg_9,R.id.bg_10,R.id.bg_11,R.id.bg_12,
					R.id.bg_13,R.id.bg_14,R.id.bg_15,R.id.bg_16,
					R.id.bg_17,R.id.bg_18,R.id.bg_19,R.id.bg_20,
					R.id.bg_21};
			
			// Each listener reads bglist by its captured index; bglist is filled by the loop below
			// before any tap can arrive.
			for (int i = 0; i < texts.length; i++) {
				final int index = i;
				TextView text = (TextView) window.findViewById(texts[i]);
				text.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						ImageView img = bglist.get(index);
						// A tap toggles the cell: highlight visible with white text, or hidden
						// with black text.
						if (img.getVisibility() ==View.INVISIBLE) {
							img.setVisibility(View.VISIBLE);
							textlist.get(index).setTextColor(Color.WHITE);
						}else {
							img.setVisibility(View.INVISIBLE);
							textlist.get(index).setTextColor(Color.BLACK);
						}
					}
				});
				
				textlist.add(text);
			}
			
			for (int m : bgs) {
				ImageView img = (ImageView) window.findViewById(m);
				bglist.add(img);
			}
		} else {
			dlg.show();
		}
		
	}
	
	/**
	 * 获取定制班次的json格式
	 */
	public void setDingzhiJson(){
		// Builds seven rows of three 0/1 flags, row i reading cells i, i+7 and i+14, so the 21
		// cells are read as three blocks of seven. With only cells 0 and 14 highlighted the result
		// is [[1,0,1],[0,0,0],[0,0,0],[0,0,0],[0,0,0],[0,0,0],[0,0,0]]. Needs bglist to hold all
		// 21 images.
		String json = "[";
		for (int i = 0; i < 7; i++) {
			json += "[";
			if (bglist.get(i).getVisibility() == View.VISIBLE) {
				json += "1,";
			}else {
				json += "0,";
			}
			if (bglist.get(i+7).getVisibility() == View.VISIBLE) {
				json += "1,";
			}else {
				json += "0,";
			}
			if (bglist.get(i+14).getVisibility() == View.VISIBLE) {
				json += "1";
			}else {
				json += "0";
			}
			// The last row gets no trailing comma.
			if (i == 6) {
				json += "]";
			}else {
				json += "],";
			}
		}
		json += "]";
		classJson = json;
		
	}
	
	/**
	 * 获取班级的json
	 */
	public String getJson(){
		// Otherwise the chosen names are joined with "/" in the fixed order weekday, weekend,
		// evening; gou1 and gou3 visible give 工作日班/晚班, and no marks give an empty string.
		if (isDingzhi) {
			setDingzhiJson();
		}else {
			classJson = "";
			if (gou1.getVisibility() == View.VISIBLE) {
				classJson += "工作日班";
				if (gou2.getVisibility() == View.VISIBLE) {
					classJson += "/周末班";
					if (gou3.getVisibility() == View.VISIBLE) {
						classJson += "/晚班";						
					}
				}else if (gou3.getVisibility() == View.VISIBLE) {
					classJson += "/晚班";
				}
			}else if (gou2.getVisibility() == View.VISIBLE) {
				classJson += "周末班";
				if (gou3.getVisibility() == View.VISIBLE) {
					classJson += "/晚班";
				}
			}else if (gou3.getVisibility() == View.VISIBLE) {
				classJson += "晚班";
			}
		}
		return classJson;
	}

}
