/*
 * Wraps a Dialog pinned to the bottom of the window that shows a ListView inflated from
 * option_list_choose, under a title bar with cancel and confirm texts. The constructor builds
 * every view, so all setters can be called at once. Rows come either from setOptions, which uses a
 * stock ArrayAdapter, or from setLeftOptions, which stores the array in options for the inner
 * TextAdapter to read. The size set by setWidth and setHeight is only read inside show(), so it
 * must be set before each show to apply.
 */
package utils.view.customerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvira.etaoxue.R;

public class OptionChooseDialog {

	/** 上下文 */
	private Context context = null;

	/** 选项弹出Dialog */
	private Dialog option_dialog = null;

	/** 取消 */
	private TextView cancel_text = null;

	/** 确定 */
	private TextView confirm_text = null;

	/** 选项列表 */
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
	public OptionChooseDialog(Context context) {
		this.context = context;

		option_dialog = new Dialog(context, R.style.UnusualTypeChooseDialog);
		option_dialog.getWindow().setGravity(Gravity.BOTTOM);
		option_dialog.setCancelable(false);
		// Touches outside the dialog close it; the cancel text closes it through dismiss().
		option_dialog.setCanceledOnTouchOutside(true);

		View view = LayoutInflater.from(context).inflate(R.layout.option_list_choose, null);
		title_btn_layout = (RelativeLayout) view.findViewById(R.id.title_btn_layout);
		cancel_text = (TextView) view.findViewById(R.id.cancel_text);
		confirm_text = (TextView) view.findViewById(R.id.confirm_text);
		// Confirm starts hidden; callers that need it must call
		// setConfirmTextVisibility(View.VISIBLE).
		confirm_text.setVisibility(View.GONE);
		choose_list = (ListView) view.findViewById(R.id.choose_list);

		// This default listener is replaced, not added to, by setCancelTextOnClickListener, so a
		// replacement must call dismiss() itself if the dialog should close.
		cancel_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		option_dialog.setContentView(view);
	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 */
	public void setAdapter(ListAdapter adapter) {
		choose_list.setAdapter(adapter);
	}

	/**
	 * 自己内部的
	 */
	private String[] options;

	public void setOptions(String[] options) {
		if (options != null) {
			// A null array is ignored and the previous adapter stays; the three-argument
			// ArrayAdapter requires center_choose_item to be a TextView layout.
			ArrayAdapter<String> typeDictionarysAdapter = new ArrayAdapter<String>(context, R.layout.center_choose_item, options);
			setAdapter(typeDictionarysAdapter);
		}
	}

	/** 设置左边的适配器 */
	public void setLeftAdapter(TextAdapter texAdapter) {
		choose_list.setAdapter(texAdapter);
	}

	
	/** 设置左边适配器的值 */
	public void setLeftOptions(String[] option) {
		if (option != null) {
			TextAdapter texAdapter = new TextAdapter();
			// The array is kept by reference and read by TextAdapter on every getCount and
			// getView, so it must be assigned before the adapter is attached.
			options = option;
			setAdapter(texAdapter);
		}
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
		// Width and height are applied after show(), because the window attributes set here are
		// what the visible dialog uses.
		option_dialog.show();
		Window win = option_dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// Example: with the defaults the dialog spans the full width and is only as tall as its
		// content, sitting at the bottom.
		params.width = width;
		params.height = height;
		win.setWindowAnimations(R.style.dialogWindowAnim);
		win.setAttributes(params);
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
	 * 消失
	 */
	public void dismiss() {
		option_dialog.dismiss();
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

	// 自己内部的
	class TextAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count comes from the outer options field, which setLeftOptions fills before
			// attaching this adapter.
			return options.length;
		}

		@Override
		public String getItem(int position) {
			return options[position];
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so item-click listeners should use the position argument,
			// not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in the tag, so findViewById runs only
			// once per inflated row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.unusual_type_choose_item, null);
				holder.text = (TextView) convertView.findViewById(R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(options[position]);
			return convertView;
		}

		class ViewHolder {
			TextView text;

		}
	}

}
