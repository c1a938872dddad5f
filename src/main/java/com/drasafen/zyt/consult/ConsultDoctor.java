/*
 * Shows the consult-doctor screen by inflating its layout and setting a title and back icon.
 */
package com.drasafen.zyt.consult;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.drasafen.zyt.BaseFragmentActivity;
import com.drasafen.zyt.R;

public class ConsultDoctor extends BaseFragmentActivity {

	static final String ADD = "ADD";
	static final String SEND = "SEND";

	EditText etContent;
	ImageButton ibSend;
	LinearLayout llConsult;
	LinearLayout llConsultMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_doctor);

		// tvTitle and ibLeft are inherited from BaseFragmentActivity and are not declared here.
		tvTitle.setText(R.string.title_consult_doctor);
		ibLeft.setImageResource(R.drawable.back);
	}

}
