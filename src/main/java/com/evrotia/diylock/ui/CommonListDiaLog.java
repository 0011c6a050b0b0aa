/*
 * Builds a full-screen dialog with no title bar that dims what lies behind it and shows the
 * common_dialog layout: a title, a message, a list, and cancel and next buttons. Callers fill
 * these parts through the setters, which look each view up by id on every call. The text and list
 * setters skip a view the layout lacks, while the button setters assume both buttons exist. On
 * dismiss, it empties the list's adapter when that adapter is one of the two adapters of this
 * package.
 */
package com.evrotia.diylock.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.diylock.R;

/**
 * 
 *   通用listview Dialog
 */
public class CommonListDiaLog extends Dialog implements ICleanable {
	/**
	 * 构造函数
	 * @param context Context
	 */
	@SuppressWarnings("deprecation")
	public CommonListDiaLog(Context context) {
		super(context, R.style.common_dialog);
		// The no-title feature has to be requested before setContentView adds the content, or
		// Android rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		// Assigning the flags replaces any the window had with dimming alone, at the half strength
		// set below.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.5f;
		window.setAttributes(lp);
		setContentView(R.layout.common_dialog);
	}

	/**
	 * item 标题
	 * @param ItemTitle  标题
	 */
	public void setTitle(String ItemTitle) {
		// A String argument picks this overload, which writes to the dialog view in the layout; a
		// CharSequence argument still goes to Dialog.setTitle.
		TextView titleTextView = (TextView) findViewById(R.id.dialog);
		if (titleTextView != null) {
			titleTextView.setText(ItemTitle);
		}
	}

	/**
	 * 信息
	 * @param messageP 信息
	 */
	public void setMessage(String messageP) {
		TextView msgTv = (TextView) findViewById(R.id.message);
		if (msgTv != null) {
			if (messageP == null) {
				// A null message hides the view, but a later non-null message only sets the text
				// and does not show it again; use setMessageVisibility for that.
				msgTv.setVisibility(View.GONE);
			} else {
				msgTv.setText(messageP);
			}
		}
	}

	/**
	 * 设置信息
	 * @param messageP
	 * @param mult
	 */
	public void setMessage(String messageP, float mult) {
		TextView msgTv = (TextView) findViewById(R.id.message);
		if (msgTv != null) {
			if (messageP == null) {
				msgTv.setVisibility(View.GONE);
			} else {
				// Line spacing is multiplied by mult with nothing added, so 1.5 makes lines one
				// and a half times their normal height.
				msgTv.setLineSpacing(0, mult);
				msgTv.setText(messageP);
			}
		}
	}

	/**
	 * 
	 * 信息可见性
	 * @param visibility 可见性
	 */
	public void setMessageVisibility(int visibility) {
		TextView msgTv = (TextView) findViewById(R.id.message);
		if (msgTv != null) {
			msgTv.setVisibility(visibility);
		}
	}

	/**
	 * 
	 * 列表可见性
	 * @param visibility 可见性
	 */
	public void setListViewVisibility(int visibility) {
		ListView listView = (ListView) findViewById(R.id.list_view);
		if (listView != null) {
			listView.setVisibility(visibility);
		}
	}

	/**
	 * 
	 * 设置列表视图适配器
	 * @param adapter  适配器
	 */
	public void setListviewAdapter(BaseAdapter adapter) {
		ListView listView = (ListView) findViewById(R.id.list_view);
		if (listView != null) {
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 
	 * 设置 放弃按钮 点击监听
	 * @param cancelClickListener  点击监听
	 */
	public void setCancelButtonOnClickListener(View.OnClickListener cancelClickListener) {
		View button = findViewById(R.id.cancel);
		button.setOnClickListener(cancelClickListener);
	}

	/**
	 * 
	 * 设置 下一步按钮 点击监听
	 * @param nextClickListener  点击监听
	 */
	public void setNextButtonOnClickListener(View.OnClickListener nextClickListener) {
		View button = findViewById(R.id.next);
		button.setOnClickListener(nextClickListener);
	}

	/**
	 * 
	 * 设置 放弃按钮 文字
	 * @param string  文字
	 */
	public void setCancleBtText(String string) {
		Button button = (Button) findViewById(R.id.cancel);
		button.setText(string);
	}

	/**
	 * 
	 * 设置 下一步按钮 文字
	 * @param string  文字
	 */
	public void setNextBtText(String string) {
		Button button = (Button) findViewById(R.id.next);
		button.setText(string);
	}

	/**
	 * 
	 *   隐藏放弃按钮
	 */
	public void disableCancelButtonVisibility() {
		findViewById(R.id.cancel).setVisibility(View.GONE);
	}

	/**
	 * 
	 *  隐藏下一步按钮
	 */
	public void disableNextButtonVisibility() {
		findViewById(R.id.next).setVisibility(View.GONE);
	}

	@Override
	public void cleanUp() {
		ListView listView = (ListView) findViewById(R.id.list_view);
		if (listView != null) {
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter != null) {
				// Only these two adapter types are cleaned; any other adapter is left untouched.
				if (listAdapter instanceof CommonCheckBoxButtonAdapter) {
					((CommonCheckBoxButtonAdapter) listAdapter).cleanUp();
				} else if (listAdapter instanceof CommonRadioButtonListAdapter) {
					((CommonRadioButtonListAdapter) listAdapter).cleanUp();
				}
			}
		}
	}

	@Override
	public void dismiss() {
		// Adapters are emptied and drop their activity on every dismiss, so showing this dialog
		// again needs a new adapter.
		cleanUp();
		super.dismiss();
	};
}
