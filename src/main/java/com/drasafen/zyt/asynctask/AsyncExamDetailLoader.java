package com.drasafen.zyt.asynctask;

import android.content.Context;

import com.drasafen.zyt.DataCallBack;

/**
 * One exam report; the callback gets the report itself (an empty one when refused).
 */
public class AsyncExamDetailLoader extends AsyncSurveyDetailLoader {

	public AsyncExamDetailLoader(Context context, DataCallBack callBack) {
		super(callBack);
		method = "report.exam.query";
	}
}
