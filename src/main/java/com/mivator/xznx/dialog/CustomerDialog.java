/*
 * A dialog that shows one message and a single button. Clicking the button calls the listener's
 * back() and then dismisses the dialog. Its views exist only after onCreate, so button text set
 * earlier is held in btnText and applied there, while text set later goes straight to the button.
 */
package com.mivator.xznx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivator.xznx.R;

/**
 * 自定义的Dialog，使用情况仅仅为背景描述和一个按钮
 */
public class CustomerDialog extends Dialog {
	private Context context;// 上下文
	private String messgae;// 对话描述
	private OnCustomDialogListener customDialogListener;
	private Button sureBtn;
	private CharSequence btnText;// 按钮文字，onCreate前设置时暂存

	public CustomerDialog(Context context, String messgae,
						  OnCustomDialogListener dialogListener) {

		super(context);
		this.context = context;
		this.messgae = messgae;
		this.customDialogListener = dialogListener;
	}

	/**
	 * theme is handed to Dialog's constructor as the style resource id.
	 */
	public CustomerDialog(Context context, String messgae, int theme,
						  OnCustomDialogListener dialogListener) {
		super(context, theme);
		this.context = context;
		this.messgae = messgae;
		this.customDialogListener = dialogListener;
	}

	/**
	 * btn显示的title
	 * 
	 * @param btnStr
	 */
	public void setTextToBtn(String btnStr) {
		// sureBtn is assigned only in onCreate, so text set before the dialog is shown is kept
		// in btnText and applied there.
		if (null != btnStr) {
			btnText = btnStr;
			if (null != sureBtn) sureBtn.setText(btnText);
		}
	}

	public void setTextToBtn(int btnStrRes) {
		// Only positive ids are resolved through context; 0 or a negative id leaves the current
		// text as it is.
		if (btnStrRes > 0) {
			btnText = context.getText(btnStrRes);
			if (null != sureBtn) sureBtn.setText(btnText);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_customer_layout);
		TextView msgTview = (TextView) this
				.findViewById(R.id.dialog_msg_tview);
		msgTview.setText(messgae);
		sureBtn = (Button) findViewById(R.id.sure_btn);
		// With no stored btnText, the button keeps the text from the layout.
		if (null != btnText) sureBtn.setText(btnText);

		sureBtn.setOnClickListener(clickListener);
	}

	/**
	 * Built with the instance, so it is ready when onCreate attaches it to the button.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// back() runs before dismiss(), so the listener is called while the dialog is still
			// showing.
			customDialogListener.back();
			CustomerDialog.this.dismiss();
		}
	};

	public interface OnCustomDialogListener {
		public void back();
	}
}
