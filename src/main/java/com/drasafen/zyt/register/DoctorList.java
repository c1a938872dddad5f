/*
 * Lists the doctors of one department for booking. onCreate reads dp_id and dp_name, wires the
 * views, then loads all departments with AsyncDeptLoader. Only when that map arrives does
 * getDoctorInfo fetch doctors for dpId, so allDept is set before rows that look up department
 * names are bound. The progress dialog opened by the first loader is closed by the second. Tapping
 * a doctor opens ScheduleTime with the doctor's JSON and department.
 */
package com.drasafen.zyt.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasafen.zyt.BaseActivity;
import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncDeptLoader;
import com.drasafen.zyt.asynctask.AsyncDoctorLoader;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.ListBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 预约挂号医生界面  */
public class DoctorList extends BaseActivity implements AdapterView.OnItemClickListener {
	private DoctorAdapter mDoctorAdapter;	//医生列表适配器
	private ListView lvDoctor;//医生列表
	private TextView tvDrCount;
	/**
	 * Keyed by dp_id; the adapter and onItemClick read dp_name from it using each doctor's own
	 * dp_id.
	 */
	private Map<String, JSONObject> allDept;//包含所有二级科室的HashMap
	private String dpId;
	private String mDpName;
	private List<JSONObject> doctList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_doctor);
		initData();
		initView();
		new AsyncDeptLoader(this, new DataCallBack() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				allDept = (Map<String, JSONObject>) jsonObject.opt("data");
				getDoctorInfo();
			}
			
			@Override
			public void onPreExecute() {
				startProgressDialog();
			}
		}).execute();
	}
	 
	/**
	 * Called from the department loader's success callback, after allDept is assigned; it queries
	 * doctors for dpId.
	 */
	protected void getDoctorInfo() {
		new AsyncDoctorLoader(this, new DataCallBack() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				if (AppUtil.isValid(jsonObject)) {
					doctList = (ArrayList<JSONObject>) jsonObject.opt("data");
					if (AppUtil.isValid(doctList)) {
						// Clears any earlier count text before the new span is applied.
						if(AppUtil.isValid(tvDrCount.getText().toString())){
							tvDrCount.setText("");
						}
						// For 12 doctors the text is "共有12个医生", and the span from 2 to 2+2=4
						// colors exactly "12".
						String count = doctList.size()+"";
						String text = "共有"+ count + "个医生";
						int color = getResources().getColor(R.color.orange_f7);
						AppUtil.setColorAndSizeSpan(tvDrCount, text, 2,2+ count.length(), color);
						// Ordered by AppUtil.sortJListDesc on dr_snt_order before binding.
						doctList = AppUtil.sortJListDesc(doctList, "dr_snt_order");
						mDoctorAdapter.bindData(doctList);  
						mDoctorAdapter.notifyDataSetChanged();
					} else {
						setNoInfoView();
					}
				}else {
					setNoInfoView();
				}
				// Reached on every path, closing the dialog shown by the department loader's
				// onPreExecute.
				stopProgressDialog();//停止加载圈圈
			}
			
			@Override
			public void onPreExecute() {
				
			}
		}).execute(dpId);
	}
	
	private void setNoInfoView() {
		lvDoctor.setVisibility(View.GONE);
		findViewById(R.id.noinfo).setVisibility(View.VISIBLE);
	}
	private void initData() {
		mDoctorAdapter = new DoctorAdapter();
		// Both values come from extras set by AppRegDept, and getExtras must not be null.
		dpId = getIntent().getExtras().getString("dp_id");
		mDpName = getIntent().getExtras().getString("dp_name");
	}
	private void initView() {
		tvDrCount = (TextView) findViewById(R.id.tv_doctor_title);
		lvDoctor = (ListView) findViewById(R.id.lv_register_dr);
		lvDoctor.setAdapter(mDoctorAdapter);
		lvDoctor.setOnItemClickListener(this);
		 // Keeps the default title when AppUtil.isValid rejects the department name.
		 if (AppUtil.isValid(mDpName)) {
			 tvTitle.setText(mDpName);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JSONObject doct = (JSONObject) parent.getItemAtPosition(position);
		Intent mIntent = new Intent(DoctorList.this, ScheduleTime.class);
		// When AppUtil.isValid rejects dpId, "all" is sent instead.
		if (!AppUtil.isValid(dpId)) {
			// The field itself is overwritten, so later taps also send "all".
			dpId = "all";
		}
		// The doctor goes as a JSON string; dp_name is taken from allDept using the doctor's
		// dp_id, not the screen's dpId.
		mIntent.putExtra("dr_info", doct.toString());
		mIntent.putExtra("dp_id", dpId);
		//科室名通过allDept集合按科室id获取
		mIntent.putExtra("dp_name",allDept.get(doct.optString("dp_id")).optString("dp_name"));
		mIntent.putExtra("tab", 1);
		mIntent.putExtra("collect", false);
		animStartActivity(mIntent);
	}
	
	/** 包含所有医生的ListView的适配器 */
	private class DoctorAdapter extends ListBaseAdapter<JSONObject> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(DoctorList.this.getApplicationContext(),R.layout.register_doctor_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_dr_name);
				holder.tvDept = (TextView) convertView.findViewById(R.id.tv_dr_dept);
				holder.tvGood = (TextView) convertView.findViewById(R.id.tv_dr_good);
				holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_dr_photo);

				holder.tv_dr_iob = (TextView) convertView.findViewById(R.id.tv_dr_iob);	
				holder.tvRegFull = (TextView) convertView.findViewById(R.id.tv_reg_full);//预约满
				convertView.setTag(holder);//复用ViewHolder将数据与界面相绑定
			}else{
				holder = (ViewHolder) convertView.getTag();//优化如果convertView复用，不必在通过inflate方法实例化，直接获取ViewHolder
			}
			JSONObject doct = data.get(position);//从医生列表中取出数据
			// Rows rejected by AppUtil.isValid are returned unchanged, without rebinding.
			if(!AppUtil.isValid(doct)){
				return convertView;
			}
			// optInt gives 0 for a missing or zero "source_count", and either case shows the full
			// badge; it is hidden again for other rows because views are recycled.
			if (doct.optInt("source_count")==0) {//如果没有号源，则显示“预约满”的界面
				holder.tvRegFull.setVisibility(View.VISIBLE);
			}else {
				holder.tvRegFull.setVisibility(View.GONE);
			}
			holder.tvGood.setText(getResources().getString(R.string.good_at) + " "+ doct.optString("dr_expertise"));
			String name = doct.optString("dr_name");//医生的名字
			String title="";
			// A missing or empty "dr_title" leaves the title as an empty string.
			if (doct.optString("dr_title").length()>0) {
				title = doct.optString("dr_title");	
			}
			holder.tvName.setText(name);
			holder.tv_dr_iob.setText(title);
			// The department label looks up allDept by the doctor's dp_id.
			holder.tvDept.setText(getResources().getString(R.string.dept) + " "+ allDept.get(doct.optString("dp_id")).optString("dp_name"));//"所在科室"	
			// Universal Image Loader loads "dr_photo" into the recycled ImageView using the shared
			// options from AppUtil.
			ImageLoader.getInstance().displayImage(doct.optString("dr_photo"),holder.ivPhoto,AppUtil.getDisplayImageOptions());
			return convertView;
		}
	}
	
	/**
	 * Holds a row's subviews in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView ivPhoto;
		TextView tvName;
		TextView tvDept;
		TextView tvGood;
		TextView tv_dr_iob;		
		TextView tvRegFull;
	}
}
