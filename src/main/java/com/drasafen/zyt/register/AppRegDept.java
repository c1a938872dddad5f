/*
 * Two-level department picker for booking. initData starts AsyncDeptScheLoader, and its callback
 * sorts the level-one list, shows it and clicks row 0 in code so the level-two list fills without
 * a tap. A level-one tap loads that department's children from ScheduleInfo the first time and
 * caches them in mapDept2 by dp_id. A level-two tap opens DoctorList for that department.
 * onItemClick tells the two lists apart by the clicked row view's id, not by the parent list.
 */
package com.drasafen.zyt.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncDeptScheLoader;
import com.drasafen.zyt.httpprotocol.ScheduleInfo;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.ListBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 预约挂号科室界面
 */
public class AppRegDept extends BaseActivity implements
		AdapterView.OnItemClickListener {

	ListView lvDept1;
	ListView lvDept2;
	private TextView tvDeptTitle;
	
	private List<JSONObject> lstDept1;	
	/**
	 * Cache of level-two lists keyed by level-one dp_id, filled lazily in onItemClick.
	 */
	private Map<String, List<JSONObject>> mapDept2;

	/**
	 * color paints the department name in the title and color1 paints the child count.
	 */
	private int color;
	private int color1;
	private String currentLevel2DeptId;// 当前点击的二级科室对应的ID
	private String currentLevel1DeptId;
	/**
	 * One callback instance is passed to the loader in initData.
	 */
	private dataCallBack callback = new dataCallBack();
	DeptAdapter dept1Adapter;
	DeptAdapter dept2Adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_dept);
		tvTitle.setText(R.string.title_dept_list);
		initData();
		initView();
	}
	private void initView() {
		tvDeptTitle = (TextView) findViewById(R.id.tv_dept_title);
		
		color = this.getResources().getColor(R.color.gray_80);
		color1 = this.getResources().getColor(R.color.orange_f7);
		lvDept1 = (ListView) findViewById(R.id.lv_dept_level1);
		lvDept2 = (ListView) findViewById(R.id.lv_dept_level2);
		
		lvDept1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		dept1Adapter = new DeptAdapter(R.layout.register_dept_lv1,R.id.tv_dept__level1_name);				
		dept2Adapter = new DeptAdapter(R.layout.register_dept_lv2,R.id.tv_dept__level2_name);
		lvDept1.setAdapter(dept1Adapter);
		lvDept2.setAdapter(dept2Adapter);
		lvDept1.setOnItemClickListener(this);	
        lvDept2.setOnItemClickListener(this);       
	}
	
	/**
	 * Serves both lists. The row layout and text view id come per instance, and every row shows
	 * its item's dp_name from the data bound through bindData.
	 */
	private class DeptAdapter extends ListBaseAdapter<JSONObject>{	
		private int itemId;
		private int textViewId;		
		
		public DeptAdapter(int itemId, int textViewId){
			this.itemId = itemId;
			this.textViewId = textViewId;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when none is recycled; otherwise the holder stored in the
			// tag is reused.
			if(convertView==null){
				holder = new ViewHolder();			
				convertView = View.inflate(getApplicationContext(), itemId, null);
				holder.textview = (TextView) convertView.findViewById(textViewId);
				convertView.setTag(holder);
			}else{
				holder =(ViewHolder) convertView.getTag();
			}
			JSONObject json = data.get(position); 
			String dpName = json.optString("dp_name");
			holder.textview.setText(dpName);
			return convertView;
		}
	}
	
	static class ViewHolder {
		TextView textview;		
	}
	private void initData() {	
		mapDept2 = new HashMap<String, List<JSONObject>>();
		new AsyncDeptScheLoader(this, callback).execute();		
    }
	
	private class dataCallBack extends DataCallBack{

		@Override
		public void onSuccess(JSONObject jsonObject) {
			// "data" is cast straight to a list. It is only sorted and shown when
			// AppUtil.isValid accepts it; otherwise the no-info view replaces both lists.
			lstDept1 = (List<JSONObject>) jsonObject.opt("data");			
			if (AppUtil.isValid(lstDept1)) {	
				lstDept1 = AppUtil.sortJListDesc(lstDept1, "dp_snt_order");
				dept1Adapter.bindData(lstDept1);
				dept1Adapter.notifyDataSetChanged();
				// Builds row 0 through the adapter and clicks it so onItemClick can fill the
				// second list for the first department.
				lvDept1.performItemClick(lvDept1.getAdapter().getView(0, null, null), 0, lvDept1.getItemIdAtPosition(0));
			}else {//暂无科室信息
				setNoInfoView();
			}
			// Runs on both branches, closing the dialog opened in onPreExecute.
			stopProgressDialog();
		}

		@Override
		public void onPreExecute() {
			startProgressDialog();
		}		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JSONObject dept;
		switch (view.getId()) {
		case R.id.ll_dept_lv1:
			dept = (JSONObject) parent.getItemAtPosition(position);//科室信息
			currentLevel1DeptId = dept.optString("dp_id");//对应的字典ID
			String dept1Name = dept.optString("dp_name");
			List<JSONObject> lstDept2 = mapDept2.get(currentLevel1DeptId);
			// Whenever AppUtil.isValid rejects the cached entry, including when none is stored,
			// children are fetched again and the map entry is replaced.
			if (!AppUtil.isValid(lstDept2)) {
				//如果mapDept2中没有该大科室的小科室数据，从ScheduleInfo获取
				JSONArray dept2Array = ScheduleInfo.getChildScheDept(currentLevel1DeptId);				
				//将JSONArray转化为lstDept2并保存到mapDept2
				lstDept2 = new ArrayList<JSONObject>();
				// optJSONObject yields null for entries that are not objects, and those nulls are
				// added as they are.
				for (int i = 0; i < dept2Array.length(); i++) {
					JSONObject dept2Json = dept2Array.optJSONObject(i);
					lstDept2.add(dept2Json);
				}
				mapDept2.put(currentLevel1DeptId, lstDept2);// 根据大科室id来存储二级科室集合
			}
			// 有二级科室时更新标题并排序
			if (AppUtil.isValid(lstDept2)) {
				// The title is cleared, then two spans follow: characters 0 to name length of the
				// first text take color and 0 to count length of the second take color1. For 外科
				// with 3 children, "外科" and "3" are colored.
				String count = lstDept2.size()+"";				
				tvDeptTitle.setText("");
				AppUtil.setColorAndSizeSpan(tvDeptTitle, dept1Name+"共有", 0, dept1Name.length(), color);
				AppUtil.setColorAndSizeSpan(tvDeptTitle, count+"个科室", 0, count.length(), color1);
				lstDept2 = AppUtil.sortJListDesc(lstDept2, "dp_snt_order");
			}		
			// Bound whether valid or not, so the second list always follows the latest level-one
			// tap, while the title keeps its old text when the list is rejected.
			dept2Adapter.bindData(lstDept2);
			dept2Adapter.notifyDataSetChanged();
			break;
		case R.id.ll_dept_lv2:		
			dept = (JSONObject) parent.getItemAtPosition(position);
			currentLevel2DeptId = dept.optString("dp_id");
			String dept2Name = dept.optString("dp_name");
			// DoctorList receives the level-two dp_id and dp_name plus tab 1.
			Intent mIntent = new Intent(this, DoctorList.class);
			mIntent.putExtra("dp_id", currentLevel2DeptId);
			mIntent.putExtra("dp_name", dept2Name);
			mIntent.putExtra("tab", 1);
			animStartActivity(mIntent);
			break;
		}
	}
	/**
	 * Hides the title and both lists and shows the noinfo view instead.
	 */
	private void setNoInfoView() {
		tvDeptTitle.setVisibility(View.GONE);
		lvDept1.setVisibility(View.GONE);
		lvDept2.setVisibility(View.GONE);
		findViewById(R.id.noinfo).setVisibility(View.VISIBLE);

	}
}
