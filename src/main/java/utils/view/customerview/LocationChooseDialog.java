/*
 * Shows a dialog at the bottom of the screen with two linked wheels: provinces, and the cities of
 * the chosen province. setData runs from the constructor and parses both lists from JSON string
 * resources. It then fills the province wheel and fills the city wheel for the first province.
 * Turning the province wheel swaps the city adapter and resets it to the first city. Both change
 * listeners write the chosen names into the public fields sheng and shi. setLoc moves the province
 * wheel to a province found by name.
 */
package utils.view.customerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.CityResponse;
import com.telvira.etaoxue.bean.ProvinceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择器对话框
 */
public class LocationChooseDialog {

	private Activity context = null;
	private Dialog option_dialog = null;
	private TextView cancel_text = null;
	private TextView confirm_text = null;
	private RelativeLayout title_btn_layout = null;
	private WheelView shengWV = null;
	private WheelView shiWV = null;
	private int width = WindowManager.LayoutParams.MATCH_PARENT;
	private int height = WindowManager.LayoutParams.WRAP_CONTENT;
	private List<ProvinceResponse.Province> pros = new ArrayList<ProvinceResponse.Province>();
	private List<CityResponse.City> citys = new ArrayList<CityResponse.City>();
	public String sheng;
	public String shi;
	private BDLocation location;
	public LocationChooseDialog(Activity context){
		this.context = context;
		option_dialog = new Dialog(context, R.style.UnusualTypeChooseDialog);
		option_dialog.getWindow().setGravity(Gravity.BOTTOM);
		// The back key does not close the dialog, but a touch outside it does.
		option_dialog.setCancelable(false);
		option_dialog.setCanceledOnTouchOutside(true);
		View view;
		view = LayoutInflater.from(context).inflate(R.layout.location_list_choose, null);
		title_btn_layout = (RelativeLayout)view.findViewById(R.id.title_btn_layout);
		cancel_text = (TextView)view.findViewById(R.id.cancel_text);
		confirm_text = (TextView) view.findViewById(R.id.confirm_text);
		shengWV = (WheelView) view.findViewById(R.id.place_sheng);
		shiWV = (WheelView) view.findViewById(R.id.place_shi);
		shengWV.setVisibleItems(9);
		shiWV.setVisibleItems(9);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		float scaledDensity = mDisplayMetrics.scaledDensity;
		// Converts 14sp to pixels with rounding: at scaledDensity 2.0 this is 14 × 2 + 0.5 = 28.5,
		// cast to 28. Only the province wheel gets this size.
		int size_14sp = (int)(14 * scaledDensity + 0.5f);
		shengWV.setTextSize(size_14sp);
		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		option_dialog.setContentView(view);
		setData();
	}
	
	/**
	 * 设置标题栏显示与否
	 */
	public void setTitleLayoutVisibility(int visibility){
		title_btn_layout.setVisibility(visibility);
	}
	
	public void show(){
			option_dialog.show();
			// Width, height and animation are applied after show() from the values held at that
			// moment. Calls to setWidth or setHeight must come before show to take effect.
			Window win = option_dialog.getWindow();
			WindowManager.LayoutParams params = win.getAttributes();
			params.width = width;
			params.height = height;
			win.setWindowAnimations(R.style.dialogWindowAnim);
			win.setAttributes(params);
	}
	
	public void setHeight(int height){
		this.height = height;
	}
	
	public void setWidth(int width){
		this.width = width;
	}
	
	public void dismiss(){
		option_dialog.dismiss();
	}
	
	public void setOnDissmissListener(DialogInterface.OnDismissListener listener){
		option_dialog.setOnDismissListener(listener);
	}
	
	/**
	 * 设置确定按钮显示与否
	 */
	public void setConfirmTextVisibility(int visibility){
		confirm_text.setVisibility(visibility);
	}
	
	public void setCancelTextVisibility(int visibility){
		cancel_text.setVisibility(visibility);
	}
	
	public void setConfirmTextOnClickListener(View.OnClickListener l){
		confirm_text.setOnClickListener(l);
	}
	
	public void setCancelTextOnClickListener(View.OnClickListener l){
		cancel_text.setOnClickListener(l);
	}
	
	public void setLoc(BDLocation location){
		this.location = location;
		// getNumData returns 0 when no province name matches, so an unknown province leaves the
		// wheel on the first entry.
		String province = location.getProvince();
		int n = getNumData(province, pros);
		shengWV.setCurrentItem(n);
	}
	
	public void setLoc(String province){
		int n = getNumData(province, pros);
		shengWV.setCurrentItem(n);
	}
	
	/**
	 * Runs from the constructor. Each later call refills pros and citys, sets new adapters and
	 * adds another pair of change listeners.
	 */
	public void setData(){
		
		String presult = context.getString(R.string.sheng).toString();
		String cresult = context.getString(R.string.shi).toString();
		ProvinceResponse p = JSON.parseObject(presult,
				ProvinceResponse.class);
		pros.clear();
		pros.addAll(p.pros);
		CityResponse c = JSON.parseObject(cresult, CityResponse.class);
		citys.clear();
		citys.addAll(c.citys);
		shengWV.setAdapter(new ListWheelAdapter<ProvinceResponse.Province>(pros));
		// Needs at least one province. The city wheel starts with the cities whose ProId matches
		// the first province.
		shiWV.setAdapter(new ListWheelAdapter<CityResponse.City>(getCityString(pros.get(0).ProId)));
		shengWV.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				ProvinceResponse.Province p =pros.get(shengWV.getCurrentItem());
				sheng = p.name;
				shiWV.setAdapter(new ListWheelAdapter<CityResponse.City>(getCityString(p.ProId)));
				// Resets to the first city, because the new city list may be shorter than the old
				// index.
				shiWV.setCurrentItem(0);
					// For a province with no cities, get(0) throws IndexOutOfBoundsException. It
					// is caught here, so shi keeps its previous value.
					try {
						CityResponse.City c = getCityString(p.ProId).get(shiWV.getCurrentItem());
						shi=c.name;
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		});
		shiWV.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				ProvinceResponse.Province p =pros.get(shengWV.getCurrentItem());
				CityResponse.City c = getCityString(p.ProId).get(
						shiWV.getCurrentItem());
				shi=c.name;
			}
		});
		// Default names that stay until a change listener overwrites them; they are not looked up
		// in the lists.
		sheng = "四川省";
		shi = "成都市";
		shengWV.setCurrentItem(0);
	}
	
	public String[] getProString(){

		String[] provinces = new String[pros.size()];
		for(int i=0,num=provinces.length;i<num;i++){
			provinces[i]=pros.get(i).name;
		}
		return provinces;
	}
	
	/**
	 * Linear search for an exact name match. It returns the first matching index, or 0 when
	 * nothing matches. s must not be null, because equals is called on it.
	 */
	int getNumData(String s,List<ProvinceResponse.Province> pros){
		int num = 0;
		for(int i =0;i<pros.size();i++){
			if(s.equals(pros.get(i).name)){
				num=i;
				break;
			}
		}
		return num;
	}
	
	/**
	 * Builds a new list on each call holding the cities whose ProId equals id, in the order of
	 * citys. An id with no cities gives an empty list.
	 */
	public List<CityResponse.City> getCityString(int id){
		List<CityResponse.City> list = new ArrayList<CityResponse.City>();
		for(CityResponse.City c:citys){
			if(c.ProId==id){
				list.add(c);
			}
		}
		return list;
	}
}
