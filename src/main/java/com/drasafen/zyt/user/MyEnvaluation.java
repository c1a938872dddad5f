/*
 * Loads the account's pending and done evaluations with the session, and only then builds the two
 * tabs. Until the reply arrives, TabPager's pager has no pages. If the reply has no "data" object,
 * the screen shows the server's message and the pager never gets an adapter.
 */
package com.drasafen.zyt.user;

import android.os.Bundle;

import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncMyEvaluationLoader;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.HttpHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的评价: the signed-in account's visits still to evaluate and the evaluations it gave, a tab
 * each, loaded from the server.
 */
public class MyEnvaluation extends TabPager {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AsyncMyEvaluationLoader(new DataCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(JSONObject jsonObject) {
				stopProgressDialog();
				JSONObject data = jsonObject.optJSONObject("data");
				if (data == null) {
					AppUtil.toastMessage(HttpHelper.getReturnMessage());
					return;
				}
				// The casts expect "pending" and "done" to hold List<JSONObject> values. A missing
				// key passes null on to the fragment.
				setPages(R.string.not_evaluated, R.string.evaluated,
						new FgNoEnvaluation((List<JSONObject>) data.opt("pending")),
						new FgEnvaluation((List<JSONObject>) data.opt("done")));
			}

			@Override
			public void onPreExecute() {
				startProgressDialog();
			}
		}).execute(UserCenterInfo.getSession());
	}
}
