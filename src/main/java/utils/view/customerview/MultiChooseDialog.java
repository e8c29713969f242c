/*
 * Shows a dialog at the bottom of the screen for picking a category in two levels: a list of
 * first-level categories on the left, and a grid on the right with the second level of the
 * selected one. setData fills the list and selects entry 0. Tapping a row marks it selected,
 * parses that category's SubCates JSON into the grid and redraws the rows so the highlight moves.
 * Tapping a grid cell stores both levels in cate and cate2, calls the DialogListener if one is
 * set, and dismisses the dialog. getCates keeps subList in step with the grid's data, and the grid
 * click relies on that.
 */
package utils.view.customerview;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.SubCates;
import com.telvira.etaoxue.utils.RoundImgLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 两级分类选择对话框
 */
public class MultiChooseDialog {

	/**
	 * Called by a grid tap after cate and cate2 are set and before the dialog is dismissed. When
	 * it is null, the tap only records the choice and closes the dialog.
	 */
	public DialogListener dialogcallback;
	/**
	 * cate holds the chosen first-level entry and cate2 the chosen second-level one. Both stay
	 * null until the first grid tap and then keep the last choice.
	 */
	public SubCates cate;
	public SubCates cate2;
	private Activity context = null;
	private Dialog option_dialog = null;
	private TextView cancel_text = null;
	private TextView confirm_text = null;
	public ListView cateList = null;
	public GridView gridView = null;
	public CateAdapter cateAdapter;
	public SubCateAdapter subCateAdapter;
	private RelativeLayout title_btn_layout = null;
	private int width = WindowManager.LayoutParams.MATCH_PARENT;
	private int height = WindowManager.LayoutParams.WRAP_CONTENT;
	/**
	 * list holds the first level. subList mirrors the grid's current second-level items and is
	 * refilled by getCates.
	 */
	private List<SubCates> list =new ArrayList<SubCates>();
	private List<SubCates> subList = new ArrayList<SubCates>();

	
	public MultiChooseDialog(Activity context){
		this.context = context;
		option_dialog = new Dialog(context, R.style.UnusualTypeChooseDialog);
		option_dialog.getWindow().setGravity(Gravity.BOTTOM);
		// The back key does not close the dialog, but a touch outside it does.
		option_dialog.setCancelable(false);
		option_dialog.setCanceledOnTouchOutside(true);
		View view;
		view = LayoutInflater.from(context).inflate(R.layout.mutil_choose, null);
		title_btn_layout = (RelativeLayout)view.findViewById(R.id.title_btn_layout);
		cancel_text = (TextView)view.findViewById(R.id.cancel_text);
		confirm_text = (TextView) view.findViewById(R.id.confirm_text);
		// The confirm button starts hidden, because a grid tap already completes the choice.
		confirm_text.setVisibility(View.INVISIBLE);
		cateList = (ListView) view.findViewById(R.id.place_sheng);
		gridView = (GridView) view.findViewById(R.id.grid_view);
		cateAdapter = new CateAdapter();
		subCateAdapter =new SubCateAdapter();
		cateList.setAdapter(cateAdapter);
		gridView.setAdapter(subCateAdapter);
		cateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Setting selected before the redraw at the end moves the highlight. For example,
				// tapping row 2 makes getView paint row 2 white and show its divider.
				cateAdapter.selected=position;
				// The child field is turned into text with toString() and parsed as a JSON array,
				// so it must print as valid array text. getCates also refills subList to match the
				// grid.
				subCateAdapter.setData(getCates(list.get(cateAdapter.selected).SubCates.toString()));
				cateList.smoothScrollToPositionFromTop(position, 0);
				cateAdapter.notifyDataSetChanged(); 
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				
			// Indexing subList by grid position works because getCates refills subList together with
			// the grid's data.
			cate =list.get(cateAdapter.selected);	
			cate2 = subList.get(position);
			if(dialogcallback!=null){
				dialogcallback.confirm();
			}
			dismiss();
			}
		});

		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		option_dialog.setContentView(view);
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
	
	public void setDialogListener(DialogListener l){
		dialogcallback=l;
	}
	
	/**
	 * Needs at least one option: the children of entry 0 are loaded at once, so an empty list
	 * throws IndexOutOfBoundsException.
	 */
	public void setData(List<SubCates> options){
		list.clear();
		list.addAll(options);
		// list and the adapter's own list are separate lists holding the same items. Both views
		// are redrawn again by the setData calls below.
		cateAdapter.notifyDataSetChanged();
		subCateAdapter.notifyDataSetChanged();
		cateAdapter.setData(options);
		// Each new data set starts the selection again at the first row.
		cateAdapter.selected=0;
		subCateAdapter.setData(getCates(list.get(0).SubCates.toString()));
	}
	
	/**
	 * Also replaces the contents of subList with the parsed items.
	 */
	public List<SubCates> getCates(String json){
		
		List<SubCates> cates = new ArrayList<SubCates>();
		cates= JSON.parseArray(json, SubCates.class);
		// subList is cleared and refilled from this result, so after each call subList.get(i) is
		// the grid's cell i.
		subList.clear();
		subList.addAll(cates);
		return cates;
	}
	
	/**
	 * Returns the names of the given categories in the same order, one per entry, even when a name
	 * is null.
	 */
	public List<String> getOption(List<SubCates> cates){
		List<String> strs = new ArrayList<String>();
		for(SubCates sc:cates){
			strs.add(sc.cateName);
		}
		return strs;
	}

	public List<String> getOption(){
		List<String> strs = new ArrayList<String>();
		for(SubCates sc:list){
			strs.add(sc.cateName);
		}
		return strs;
	}

	/**
	 * Implemented by callers to react to a grid choice; cate and cate2 can be read inside confirm.
	 */
	public interface DialogListener{
		 public void confirm();
	 }
	/**
	 * Adapter for the left list. selected is the index of the highlighted row, and getView
	 * compares each position with it.
	 */
	public class CateAdapter extends BaseAdapter{
		public List<SubCates> subcatelist= new ArrayList<SubCates>();
		public int selected=0;
		@Override
		public int getCount() {
			return subcatelist.size();
		}
		@Override
		public SubCates getItem(int position) {
			return subcatelist.get(position);
		}

		public void setData(List<SubCates> list){
			subcatelist.clear(); subcatelist.addAll(list);
			notifyDataSetChanged();
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Rows are inflated once and reused. Their child views are kept in a ViewHolder stored
			// as the tag, so later binds skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_multichoose, null);
				holder.text = (TextView)convertView.findViewById(R.id.text);
				holder.arrow = (ImageView)convertView.findViewById(R.id.arrow);
				holder.layout = convertView.findViewById(R.id.layout);
				holder.list_image = (ImageView)convertView.findViewById(R.id.list_image);
				holder.view_devide = convertView.findViewById(R.id.view_devide);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SubCates sub = getItem(position);
			// The image is requested for the current entry on every bind, including when a row is
			// reused.
			RoundImgLoader.content(sub.imageUrl, holder.list_image);
			try {
				// An empty name clears the recycled row's previous text.
				if(!TextUtils.isEmpty(sub.cateName)){
					holder.text.setText(sub.cateName);
				}else{
					holder.text.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Both branches set the background, the divider and the text colour, so a reused row
			// never keeps an old highlight.
			if(position==selected){
				holder.layout.setBackgroundColor(context.getResources().getColor(R.color.android_white));
				holder.view_devide.setVisibility(View.VISIBLE);
				holder.text.setTextColor(context.getResources().getColor(R.color.list_content_bule));
			}else{
				holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white_background));
				holder.view_devide.setVisibility(View.INVISIBLE);
				holder.text.setTextColor(context.getResources().getColor(R.color.font_color_gray));
			}
			return convertView;
		}
		class ViewHolder {
			TextView text;
			ImageView arrow ,list_image;
			View layout,	view_devide;
		}
	}
	/**
	 * Adapter for the grid. It holds the list getCates returned, which has the same items in the
	 * same order as subList.
	 */
	public class SubCateAdapter extends BaseAdapter {
		
		public List<SubCates> subcatelist= new ArrayList<SubCates>();
		public int selected2=0;
		@Override
		public int getCount() {
			return subcatelist.size();
		}
		@Override
		public SubCates getItem(int position) {
			return subcatelist.get(position);
		}
		public void setData(List<SubCates> list){
			subcatelist.clear(); 
			subcatelist.addAll(list);
			notifyDataSetChanged();
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gridview_item, null);
				holder.gridview_text = (TextView)convertView.findViewById(R.id.gridview_text);
				holder.gridview_image = (ImageView)convertView.findViewById(R.id.gridview_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SubCates sub = getItem(position);
			RoundImgLoader.gridView(sub.imageUrl, holder.gridview_image);
			try {
				// An empty name clears the recycled cell's previous text.
				if(!TextUtils.isEmpty(sub.cateName)){
					holder.gridview_text.setText(sub.cateName);
				}else{
					holder.gridview_text.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		class ViewHolder {
			TextView gridview_text;
			ImageView gridview_image;
		}
	}
	
	

}
