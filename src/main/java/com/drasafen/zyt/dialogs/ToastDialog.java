package com.drasafen.zyt.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.drasafen.zyt.R;

/**
 * A small dialog that shows one short message; setContent changes the text of the last one made.
 */
public class ToastDialog extends Dialog {

	private static TextView tvContent;

	private ToastDialog(Context context) {
		super(context);
	}

	public static ToastDialog createDialog(Context context) {
		ToastDialog dialog = new ToastDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_toast);
		tvContent = (TextView) dialog.findViewById(R.id.tv_toast);
		return dialog;
	}

	public static void setContent(int content) {
		tvContent.setText(content);
	}
}
