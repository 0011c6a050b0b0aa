/*
 * Shows a title-less dialog that fills the screen and dims what lies behind it to half strength.
 * The class never sets its own content, so the setters find their views only once a layout holding
 * them has been set on the dialog. The title and message setters do nothing when their view is
 * missing, while the button methods expect the layout to contain cancel and next views.
 */
package com.evrotia.goscreenlock.diytheme.notifier.selectapp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evrotia.diylock.R;

public class CommonListDiaLog extends Dialog {

	public CommonListDiaLog(Context context) {
		super(context, R.style.common_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window win = getWindow();
		WindowManager.LayoutParams p = win.getAttributes();
		p.width = WindowManager.LayoutParams.FILL_PARENT;
		p.height = WindowManager.LayoutParams.FILL_PARENT;
		// Assigning the flags replaces all of the window's existing flags with dim-behind alone.
		p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		p.dimAmount = 0.5f;
		win.setAttributes(p);
	}

	public void setTitle(String title) {
		TextView dialog = (TextView) findViewById(R.id.dialog);
		if (dialog != null) {
			dialog.setText(title);
		}
	}

	public void setMessage(String info) {
		TextView message = (TextView) findViewById(R.id.message);
		if (message != null) {
			// A null message hides the view, but non-null text does not make it visible again;
			// setMessageVisibility does that.
			if (info == null) {
				message.setVisibility(View.GONE);
			} else {
				message.setText(info);
			}
		}
	}

	public void setMessageVisibility(int visibility) {
		TextView message = (TextView) findViewById(R.id.message);
		if (message != null) {
			message.setVisibility(visibility);
		}
	}

	public void setCancelButtonOnClickListener(View.OnClickListener onClickListener) {
		findViewById(R.id.cancel).setOnClickListener(onClickListener);
	}

	public void setNextButtonOnClickListener(View.OnClickListener onClickListener) {
		findViewById(R.id.next).setOnClickListener(onClickListener);
	}

	public void setCancleBtText(String cancelMessage) {
		((Button) findViewById(R.id.cancel)).setText(cancelMessage);
	}

	public void setNextBtText(String nextMessage) {
		((Button) findViewById(R.id.next)).setText(nextMessage);
	}

	public void disableCancelButtonVisibility() {
		findViewById(R.id.cancel).setVisibility(View.GONE);
	}

	public void disableNextButtonVisibility() {
		findViewById(R.id.next).setVisibility(View.GONE);
	}

	/**
	 * Adds no behaviour to Dialog's dismiss.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
