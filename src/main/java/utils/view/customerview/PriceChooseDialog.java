/*
 * Builds a bottom-anchored selection dialog like OptionChooseDialog, but fills its list from
 * SysDictionary entries passed to the constructor. The inner PriceAdapter copies the entries into
 * its own list and shows each entry's data string in an unusual_type_choose_item row; setAdapter
 * swaps it out for any other adapter. Width and height are only read when show() runs, and the
 * cancel text closes the dialog until a caller replaces its listener.
 */
package utils.view.customerview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvira.etaoxue.R;
import com.telvira.etaoxue.bean.SysDictionary;

import java.util.ArrayList;
import java.util.List;

public class PriceChooseDialog {

	/** 上下文 */
	private Context context = null;

	/** 价格弹出Dialog */
	private Dialog price_dialog = null;

	/** 取消 */
	private TextView cancel_text = null;

	/** 确定 */
	private TextView confirm_text = null;

	/** 价格列表 */
	private ListView choose_list = null;

	/** 标题按钮布局 */
	private RelativeLayout title_btn_layout = null;

	/** 宽度 */
	private int width = WindowManager.LayoutParams.MATCH_PARENT;

	/** 高度 */
	private int height = WindowManager.LayoutParams.WRAP_CONTENT;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public PriceChooseDialog(Context context, List<SysDictionary> dictionaries) {
		this.context = context;

		price_dialog = new Dialog(context, R.style.UnusualTypeChooseDialog);
		price_dialog.getWindow().setGravity(Gravity.BOTTOM);
		price_dialog.setCancelable(false);
		// Touches outside the dialog close it.
		price_dialog.setCanceledOnTouchOutside(true);

		View view = LayoutInflater.from(context).inflate(R.layout.option_list_choose, null);
		title_btn_layout = (RelativeLayout) view.findViewById(R.id.title_btn_layout);
		cancel_text = (TextView) view.findViewById(R.id.cancel_text);
		// Unlike OptionChooseDialog, confirm keeps whatever visibility the layout gives it.
		confirm_text = (TextView) view.findViewById(R.id.confirm_text);
		choose_list = (ListView) view.findViewById(R.id.choose_list);

		// Replaced, not extended, by setCancelTextOnClickListener; a replacement must call
		// dismiss() itself to close the dialog.
		cancel_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// adapter is declared further down, but instance field initializers run before the
		// constructor body, so it is already a PriceAdapter here; dictionaries must not be null,
		// since setData passes it to ArrayList.addAll.
		adapter.setData(dictionaries);
		choose_list.setAdapter(adapter);
		price_dialog.setContentView(view);

	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 */
	public void setAdapter(ListAdapter adapter) {
		// Replaces PriceAdapter; the dictionary rows are no longer shown, though that adapter
		// object keeps them.
		choose_list.setAdapter(adapter);
	}

	/**
	 * 设置标题布局显示影藏
	 * 
	 * @param visibility
	 *            View.GONE View.VISIBLE
	 */
	public void setTitleLayoutVisibility(int visibility) {
		title_btn_layout.setVisibility(visibility);
	}

	/**
	 * 设置列表内边距
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setListViewPadding(int left, int top, int right, int bottom) {
		choose_list.setPadding(left, top, right, bottom);
	}

	/**
	 * 设置条目点击事件
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		choose_list.setOnItemClickListener(listener);
	}

	/**
	 * 设置条目长按监听
	 * 
	 * @param listener
	 */
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		choose_list.setOnItemLongClickListener(listener);
	}

	/**
	 * 显示Dialog
	 */
	public void show() {
		// Size is applied after show().
		price_dialog.show();
		Window win = price_dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.width = width;
		params.height = height;
		win.setWindowAnimations(R.style.dialogWindowAnim);
		win.setAttributes(params);
	}

	/**
	 * 消失
	 */
	public void dismiss() {
		price_dialog.dismiss();
	}

	/**
	 * 设置高度
	 * 
	 * @param height
	 */
	public void setHeight(int height) {
		this.height = height;

	}

	/**
	 * 设置宽度
	 * 
	 * @param width
	 */
	public void setWidth(int width) {
		this.width = width;

	}

	/**
	 * 设置确认按钮显示隐藏
	 * 
	 * @param visibility
	 *            View.GONE View.VISIBLE
	 */
	public void setConfirmTextVisibility(int visibility) {
		confirm_text.setVisibility(visibility);
	}

	/**
	 * 设置取消按钮显示隐藏
	 * 
	 * @param visibility
	 *            View.GONE View.VISIBLE
	 */
	public void setCancelTextVisibility(int visibility) {
		cancel_text.setVisibility(visibility);
	}

	/**
	 * 设置确认按钮监听
	 * 
	 * @param l
	 *            OnClickListener
	 */
	public void setConfirmTextOnClickListener(View.OnClickListener l) {
		confirm_text.setOnClickListener(l);
	}

	/**
	 * 设置取消按钮监听
	 * 
	 * @param l
	 *            OnClickListener
	 */
	public void setCancelTextOnClickListener(View.OnClickListener l) {
		cancel_text.setOnClickListener(l);
	}

	/**
	 * Built once per dialog during field initialization and used by the constructor.
	 */
	private PriceAdapter adapter = new PriceAdapter();

	// 自己内部的
	class PriceAdapter extends BaseAdapter {

		/**
		 * Owned copy of the entries: setData clears it and copies, so later changes to the
		 * caller's list are not shown.
		 */
		public List<SysDictionary> sysDictionarys = new ArrayList<SysDictionary>();

		@Override
		public int getCount() {
			return sysDictionarys.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the entry's data string, not the SysDictionary itself, so
			// parent.getItemAtPosition(position) in a click listener yields that text.
			return sysDictionarys.get(position).data;
		}

		@Override
		public long getItemId(int position) {
			// Ids equal positions, so the id passed to item-click listeners matches the position.
			return position;
		}

		/**
		 * 设置数据
		 * 
		 * @param sDictionaries
		 */
		public void setData(List<SysDictionary> sDictionaries) {
			sysDictionarys.clear();
			sysDictionarys.addAll(sDictionaries);
			// Tells an attached ListView to redraw from the new contents; in the constructor it
			// runs before the list is attached.
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row carries its ViewHolder in the tag, so the text view is looked up once
			// per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.unusual_type_choose_item, null);
				holder.text = (TextView) convertView.findViewById(R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SysDictionary sysDictionary = sysDictionarys.get(position);
			// An empty data string clears the recycled row's previous text.
			if (!TextUtils.isEmpty(sysDictionary.data)) {
				holder.text.setText(sysDictionary.data);
			} else {
				holder.text.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			TextView text;

		}
	}

}
