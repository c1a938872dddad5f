/*
 * Shows one doctor's profile header and a three-page pager (introduction, schedule, evaluation),
 * keeps the tab labels in step with the current page, and lets a logged-in user star or unstar the
 * doctor as a favorite. The doctor's fields arrive either as a JSON string in the "dr_info" extra
 * or, for "search" and "record" launches, from an async loader that finds the doctor by drId.
 * setData fills the header, then builds the pager, then selects the tab named by the "tab" extra.
 * The favorite state is kept as an Integer tag (0 or 1) on the star button: onStart sets it,
 * onClick reads it to choose add or cancel, and dataCallback flips it.
 */
package com.drasafen.zyt.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasafen.zyt.BaseFragmentActivity;
import com.drasafen.zyt.DataCallBack;
import com.drasafen.zyt.R;
import com.drasafen.zyt.asynctask.AsyncAllDoctorLoader;
import com.drasafen.zyt.asynctask.AsyncFavoriteDoctorAdd;
import com.drasafen.zyt.asynctask.AsyncFavoriteDoctorCancel;
import com.drasafen.zyt.dialogs.ToastDialog;
import com.drasafen.zyt.httpprotocol.HospitalInfo;
import com.drasafen.zyt.httpprotocol.UserCenterInfo;
import com.drasafen.zyt.user.SignIn;
import com.drasafen.zyt.utils.AppUtil;
import com.drasafen.zyt.utils.BaseFragmentPagerAdapter;
import com.drasafen.zyt.utils.BaseUtils;
import com.drasafen.zyt.utils.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleTime extends BaseFragmentActivity implements View.OnClickListener{
	
	private ImageButton IbStar;
	private TextView tvDrIntro;
	private TextView tvScheTime;
	private TextView tvEvaluation;
	private ViewPager viewPager;
	private ImageButton ivPrevious;
	private TextView tvDrName;
	private TextView tvDrEdu;
	private TextView tvDrTitle;
	private ImageView ivDrPhoto;
	
	private BaseFragmentPagerAdapter mAdapter;

	private FgDoctorIntr fgDoctorIntr;
	private FgScheduleTime fgScheduleTime;
	private FgEnvaluation fgEnvaluation;
	private String drIntro;
	private String drExp;
	private String drId;
	private String drName;
	private String drEdu;
	private String drTitle;
	private String drUrl;
	private Bundle bundle;
	/**
	 * Comes from the "collect" extra; together with isClicked it decides whether a result code is
	 * set on back.
	 */
	private boolean isCollect;
	private ToastDialog mToastDialog;
	/**
	 * Set true once a logged-in user taps the star, whether or not the request later succeeds.
	 */
	private boolean isClicked=false;
	
	/**
	 * These indices match both the page order built in initViewPager and the three tab labels.
	 */
	private static final int DOCTORINTR = 0;
	private static final int SCHEDULE = 1;
	private static final int ENVALUATION = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_datetime);
		initView();
		initData();
	}

	private void initData() {
		bundle = getIntent().getExtras();
		isCollect = bundle.getBoolean("collect");
		String type = bundle.getString("type");
		// With no "type" extra, the complete doctor JSON is expected in "dr_info".
		if(!AppUtil.isValid(type)){
			try {
				JSONObject json = new JSONObject(bundle.getString("dr_info"));
				if(AppUtil.isValid(json))
				{
					drId = json.optString("dr_id");
					setData(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			drId = bundle.getString("dr_id");
			// Any other type value stores only drId, so the header stays blank and the pager gets
			// no pages.
			if("search".equals(type)||"record".equals(type)){
				new AsyncAllDoctorLoader(ScheduleTime.this, new DataCallBack() {
					
					@Override
					public void onPreExecute() {
						
					}
					@Override
					public void onSuccess(JSONObject jsonObject) {
						@SuppressWarnings("unchecked")
						List<JSONObject> doctList = (ArrayList<JSONObject>)jsonObject.opt("data");
						JSONObject json = AppUtil.findJsonObject(doctList, drId);
						if(AppUtil.isValid(json)){
							setData(json);
						}
					}
				}).execute();
			}
		}
	}
	/**
	 * 设置个人信息
	 * @param json
	 */
	private void setData(JSONObject json){
		drTitle = json.optString("dr_title");
		drIntro = json.optString("dr_intro");
		drExp = json.optString("dr_expertise");
		drEdu = json.optString("dr_edu");
		drName = json.optString("dr_name");
		drUrl = json.optString("dr_photo");
		
		tvDrName.setText(drName);
		tvDrEdu.setText(drEdu);
		tvDrTitle.setText(drTitle);
		ImageLoader.getInstance().displayImage(drUrl, ivDrPhoto, AppUtil.getDisplayImageOptions());
		// Pages must be bound before setTabSelection, because setCurrentItem needs them; without a
		// "tab" extra the schedule page (index 1) opens.
		initViewPager();
		setTabSelection(getIntent().getIntExtra("tab", SCHEDULE));
	}
	private void initView() {
		
		ivPrevious = (ImageButton) findViewById(R.id.ib_previous);
		IbStar = (ImageButton) findViewById(R.id.ib_collect);
		
		tvDrName = (TextView) findViewById(R.id.tv_doctor_name);
		tvDrEdu = (TextView) findViewById(R.id.tv_doctor_grade);
		tvDrTitle = (TextView) findViewById(R.id.tv_doctor_title);
		
		tvDrIntro = (TextView) findViewById(R.id.tv_dr_intro);
		tvScheTime = (TextView) findViewById(R.id.tv_schedule_time);
		tvEvaluation = (TextView) findViewById(R.id.tv_evaluation);
		
		ivDrPhoto = (ImageView) findViewById(R.id.iv_dr_photo);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		// The adapter starts empty; its pages are bound only after doctor data is available.
		mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		
		IbStar.setOnClickListener(this);
		tvDrIntro.setOnClickListener(this);
		tvScheTime.setOnClickListener(this);
		tvEvaluation.setOnClickListener(this);
		ivPrevious.setOnClickListener(this);
		// setCurrentItem in setTabSelection also fires onPageSelected when the page changes, so a
		// tab tap applies the same selection twice.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setTabSelection(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	
	private void initViewPager() {
		List<Fragment> listFrag = new ArrayList<Fragment>();
		fgDoctorIntr = new FgDoctorIntr();
		// Each fragment gets its own Bundle, because setArguments keeps the bundle it is given.
		Bundle bundle = new Bundle();
		bundle.putString("dr_intro", drIntro);
		bundle.putString("dr_expertise", drExp);
		fgDoctorIntr.setArguments(bundle);
		
		fgScheduleTime = new FgScheduleTime();
		bundle = new Bundle();
		bundle.putString("dr_id",drId);
		bundle.putString("dr_name",drName);
		// The department id and name pass straight through from the launching intent's extras.
		bundle.putString("dp_id", this.bundle.getString("dp_id"));
		bundle.putString("dp_name",
				this.bundle.getString("dp_name"));
		fgScheduleTime.setArguments(bundle);
		
		fgEnvaluation = new FgEnvaluation();
		bundle = new Bundle();
		bundle.putString("dr_id", drId);
		fgEnvaluation.setArguments(bundle);
		
		listFrag.add(fgDoctorIntr);
		listFrag.add(fgScheduleTime);
		listFrag.add(fgEnvaluation);
		// The order added here defines page indices 0, 1 and 2.
		mAdapter.bindData(listFrag);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The tag is reset to 0 on every start and set to 1 only if drId is among the stored
		// favorites; the image is changed only in that second case.
		IbStar.setTag(0);
		JSONArray jsonArray = UserCenterInfo.getFavoriteDoctor();
		if(AppUtil.isValid(jsonArray)){
			// Keying the map by "dr_id" lets the favorites list be tested directly against drId.
			Map<String, JSONObject> map = AppUtil.jsonArrayToMap(jsonArray, "dr_id");
			if(map.containsKey(drId)){
				IbStar.setImageResource(R.drawable.star_on);
				IbStar.setTag(1);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Built on every click although only the star uses it; the order is hospital id, doctor
		// id, session.
		String[] params = {HospitalInfo.getDefaultHospitalId(),drId,UserCenterInfo.getSession()};
		switch (v.getId()) {
		case R.id.ib_previous:
			onBackPressed();
			break;
		case R.id.ib_collect:
			// A logged-out user is sent to sign-in with the "scheduletime" marker, and no request
			// is made.
			if(!UserCenterInfo.isLogin()){
				Intent mintent=new Intent(this, SignIn.class);
				mintent.putExtra("intent", "scheduletime");
				BaseUtils.animStartActivity(this,mintent);
				return;
			}
			isClicked = true;
			// Tag 0 sends an add request and tag 1 a cancel request; the tag itself changes only
			// when the reply succeeds.
			int tag = (Integer) IbStar.getTag();
			if(tag==0){
				new AsyncFavoriteDoctorAdd(ScheduleTime.this, dataCallback ).execute(params);
			}else if(1==tag){
				new AsyncFavoriteDoctorCancel(ScheduleTime.this, dataCallback).execute(params);
			}
			break;
		case R.id.tv_dr_intro:
			setTabSelection(DOCTORINTR);
			break;
		case R.id.tv_schedule_time:
			setTabSelection(SCHEDULE);
			break;
		case R.id.tv_evaluation:
			setTabSelection(ENVALUATION);
			break;
		default:
			break;
		}
	}
	
	/**
	 * All labels are cleared first, so exactly one is selected for indices 0 to 2; any other index
	 * leaves none selected and the page unchanged.
	 */
	private void setTabSelection(int index){
		clearSelection();
		switch (index) {
		case DOCTORINTR:
			tvDrIntro.setSelected(true);
			viewPager.setCurrentItem(DOCTORINTR);
			break;
		case SCHEDULE:
			tvScheTime.setSelected(true);
			viewPager.setCurrentItem(SCHEDULE);
			break;
		case ENVALUATION:
			tvEvaluation.setSelected(true);
			viewPager.setCurrentItem(ENVALUATION);
			break;

		default:
			break;
		}
	}
	
	private void clearSelection(){
		tvScheTime.setSelected(false);
		tvDrIntro.setSelected(false);
		tvEvaluation.setSelected(false);
	}
	
	@Override
	public void onBackPressed() {
		// Result 1 is set only when the screen was opened with the collect flag and the star was
		// tapped, telling the caller the favorite may have changed.
		if(isCollect && isClicked){
			setResult(1);
		}
		BaseUtils.animFinish(this);
	}
	private DataCallBack dataCallback = new DataCallBack() {
		@Override
		public void onSuccess(JSONObject jsonObject) {
			// Success is judged by HttpHelper's return code "0", not by jsonObject; on any other
			// code the server message is shown and the tag stays as it was.
			if(HttpHelper.getReturnCode().equals("0")){
				// Flips the tag and icon: 0 becomes 1 with star_on, 1 becomes 0 with the plain
				// star.
				int tag = (Integer) IbStar.getTag();
				if(tag==0){
					IbStar.setTag(1);
					IbStar.setImageResource(R.drawable.star_on);
					startToastDialog(R.string.alter_star);
				}else if(1==tag){
					IbStar.setTag(0);
					IbStar.setImageResource(R.drawable.star);
					startToastDialog(R.string.cancel_alter_canceled);
				}
			}else{
				AppUtil.toastMessage(HttpHelper.getReturnMessage());
			}
		}
		@Override
		public void onPreExecute() {
		}
	};
	
	private void startToastDialog(int content) {
		// The dialog is created once and reused for later messages.
		if(mToastDialog==null){
			mToastDialog = ToastDialog.createDialog(this);
		}
		ToastDialog.setContent(content);
		mToastDialog.show();
		// The dialog is dismissed 1000 ms later from the timer's thread, and cancelling the timer
		// then ends that thread.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				mToastDialog.dismiss();
				timer.cancel();
			}
		};
		timer.schedule(task, 1000);
	}
}
