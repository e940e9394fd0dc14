/*
 * Push settings screen that keeps each option as an int flag (1 on, 0 off), loaded from
 * preferences and mirrored in toggle images. Taps in onClick flip a flag, update its view and set
 * settingsChanged. Quiet time start and end hours come from two wheels in a dialog, whose fling
 * listener records the hour under each wheel. Only the back key and doBack call saveSettings,
 * which writes the flags and hours and applies them to the push agent, so other ways of leaving
 * keep nothing. initDialogAndViews must run before initWheelData, because the wheels it creates
 * and the hours it loads are what initWheelData fills and selects.
 */
package com.melredor.pdd.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.swipeback.SwipeBackActivity;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.DialogHelper;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.wedget.wheelview.TosGallery;
import com.melredor.pdd.wedget.wheelview.WheelView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;

import java.util.ArrayList;

public class SettingPushActivity extends SwipeBackActivity implements View.OnClickListener{

	
	private RelativeLayout receivePushLayout,receivePushChild,voiceLayout,shockLayout,
								quietTimeLayout,quietTimeSetLayout;
	private ImageView receiveImg,voiceImg,shockImg,quietTimeImg;
	private TextView quietTimeText;
	/**
	 * hintDialog and confirmDialog are only passed to the safe dismiss in onDestroy; nothing here
	 * assigns them.
	 */
	private Dialog wheelDialog,hintDialog,confirmDialog;
	private WheelView fromWheel,toWheel;
	private ArrayList<Integer> fromHours=new ArrayList<Integer>(),
								toHours=new ArrayList<Integer>();
	private int fromHour=0;
	private int toHour=0;
	/**
	 * The hours as they were when the wheel dialog opened, so cancel can put them back.
	 */
	private int shownFromHour=0,shownToHour=0;
	private int receivePushEnabled=0;
	private int quietTimeEnabled=0;
	private int voiceEnabled=0;
	private int shockEnabled=0;

	/**
	 * Set by any tap in onClick, even one that changes nothing; when false, saveSettings writes
	 * nothing.
	 */
	private boolean settingsChanged=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_setting_push);
		initDialogAndViews();
		initWheelData();
		setStatusBarViews(findViewById(R.id.head_lyout), findViewById(R.id.rl_head_content));
	}
	
	private void initDialogAndViews(){
		wheelDialog=new Dialog(this);
		wheelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		wheelDialog.setContentView(R.layout.wheel_date);
		fromWheel=(WheelView) wheelDialog.findViewById(R.id.wheel_fromtime);
		toWheel=(WheelView) wheelDialog.findViewById(R.id.wheel_totime);
		fromWheel.setOnEndFlingListener(selectionListener);
		toWheel.setOnEndFlingListener(selectionListener);
		fromWheel.setSoundEffectsEnabled(true);
		toWheel.setSoundEffectsEnabled(true);
		fromWheel.setAdapter(new HourAdapter(this));
		toWheel.setAdapter(new HourAdapter(this));
		wheelDialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The hours are already current here, because the fling listener updates them
				// whenever a wheel stops. No order is enforced, so 22 and 7 show as 从22:00 到 7:00,
				// a range across midnight.
				quietTimeText.setText("从"+ fromHour+":00"+" 到 "+toHour+":00");
				wheelDialog.dismiss();
			}
		});
		wheelDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores the snapshot and re-selects the wheels, so the next opening shows the
				// last confirmed pair, not the abandoned one.
				fromHour=shownFromHour;
				toHour=shownToHour;
				fromWheel.setSelection(fromHour);
				toWheel.setSelection(toHour);
				wheelDialog.dismiss();
			}
		});
		
		
		receivePushLayout=(RelativeLayout)findViewById(R.id.is_receive_push);
		receiveImg=(ImageView)findViewById(R.id.is_receive_img);
		receivePushLayout.setOnClickListener(this);
		receivePushChild=(RelativeLayout)findViewById(R.id.is_receive_push_child);

		voiceLayout=(RelativeLayout)findViewById(R.id.voice_lyout);
		voiceImg=(ImageView)findViewById(R.id.voice_img);
		voiceLayout.setOnClickListener(this);
		
		shockLayout=(RelativeLayout)findViewById(R.id.shock_lyout);
		shockImg=(ImageView)findViewById(R.id.shock_img);
		shockLayout.setOnClickListener(this);
		
		quietTimeLayout=(RelativeLayout)findViewById(R.id.quiet_time_lyout);
		quietTimeImg=(ImageView)findViewById(R.id.quiet_time_img);
		quietTimeLayout.setOnClickListener(this);
		
		quietTimeSetLayout=(RelativeLayout)findViewById(R.id.quiet_time_set_lyout);
		quietTimeText=(TextView)findViewById(R.id.txt_quiet_time);
		quietTimeSetLayout.setOnClickListener(this);
		
		// Loading comes before updateToggleViews so the toggles and quiet-time text show the
		// stored values.
		loadSettings();
		updateToggleViews();
		TextView copyUmengTokenText = (TextView) findViewById(R.id.tv_umeng_token);
	}
	
	private void initWheelData(){
		((TextView)findViewById(R.id.tv_title_recent)).setText("推送设置");
		for (int i = 0; i < 24; i++) {
			fromHours.add(i);
			toHours.add(i);
		}
		((HourAdapter)fromWheel.getAdapter()).setHours(fromHours);
		((HourAdapter)toWheel.getAdapter()).setHours(toHours);
		fromWheel.setSelection(fromHour);
		toWheel.setSelection(toHour);
	}
	
	private void updateToggleViews() {
		// The enabled branch starts no alpha animation, because at load time there is no dimming
		// to undo. onClick applies a 1.0 alpha to undo an earlier 0.4.
		if(receivePushEnabled==1){
			receiveImg.setBackgroundResource(R.drawable.umeng_update_btn_check_on_holo_light);
			voiceLayout.setEnabled(true);
			shockLayout.setEnabled(true);
			quietTimeLayout.setEnabled(true);
			quietTimeSetLayout.setEnabled(true);
			receivePushChild.setBackgroundResource(R.color.white);
		}else{
			receiveImg.setBackgroundResource(R.drawable.umeng_update_btn_check_off_holo_light);
			voiceLayout.setEnabled(false);
			shockLayout.setEnabled(false);
			quietTimeLayout.setEnabled(false);
			quietTimeSetLayout.setEnabled(false);
			// A zero-duration animation from 0.4 to 0.4 with fill-after holds the child block at
			// 40 percent opacity until another animation replaces it.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f,0.4f); 
            alphaAnimation.setDuration(0); 
            alphaAnimation.setFillAfter(true);
            receivePushChild.startAnimation(alphaAnimation);
			receivePushChild.setBackgroundResource(R.color.graylight);
		}
		
		if(voiceEnabled==1){
			voiceImg.setBackgroundResource(R.drawable.umeng_update_btn_check_on_holo_light);
		}else{
			voiceImg.setBackgroundResource(R.drawable.umeng_update_btn_check_off_holo_light);
		}
		
		if(shockEnabled==1){
			shockImg.setBackgroundResource(R.drawable.umeng_update_btn_check_on_holo_light);
		}else{
			shockImg.setBackgroundResource(R.drawable.umeng_update_btn_check_off_holo_light);
		}
		
		if(quietTimeEnabled==1){
			quietTimeImg.setBackgroundResource(R.drawable.umeng_update_btn_check_on_holo_light);
			quietTimeSetLayout.setVisibility(View.VISIBLE);
		}else{
			quietTimeImg.setBackgroundResource(R.drawable.umeng_update_btn_check_off_holo_light);
			quietTimeSetLayout.setVisibility(View.GONE);
		}
		quietTimeText.setText("从 "+ fromHour+":00"+" 到 "+toHour+":00");
	}

	private void loadSettings() {
		// With nothing stored, receiving, sound and vibration default to on and quiet time to off,
		// from 0:00 to 0:00.
		receivePushEnabled=PreferenceUtils.getInt(this, "if_receivepush", 1);
		voiceEnabled =PreferenceUtils.getInt(this, "if_voice", 1);
		shockEnabled =PreferenceUtils.getInt(this, "if_shock", 1);
		quietTimeEnabled =PreferenceUtils.getInt(this, "if_quiet_time", 0);
		fromHour =PreferenceUtils.getInt(this, "quiet_time_from", 0);
		toHour =PreferenceUtils.getInt(this, "quiet_time_to", 0);
	}

	private void saveSettings() {
		// Every flag and hour is written together, so one save stores the whole screen's state.
		if (settingsChanged) {
			try {
				PreferenceUtils.putInt(this, "if_receivepush", receivePushEnabled);
				PreferenceUtils.putInt(this, "if_voice", voiceEnabled);
				PreferenceUtils.putInt(this, "if_shock", shockEnabled);
				PreferenceUtils.putInt(this, "if_quiet_time", quietTimeEnabled);
				
				PreferenceUtils.putInt(this, "quiet_time_from", fromHour);
				PreferenceUtils.putInt(this, "quiet_time_to", toHour);
				if (1 == receivePushEnabled) {
					// Push is turned on or off only to match the saved flag; the callbacks are
					// empty, so a failure is not reported or reversed.
					pushAgent.enable(new IUmengCallback() {

						@Override
						public void onSuccess() {

						}

						@Override
						public void onFailure(String failureCode, String failureMsg) {

						}
					});
				} else {
					pushAgent.disable(new IUmengCallback() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onFailure(String failureCode, String failureMsg) {

						}
					});
				}
				// Reads the hours just written; the fallback of 1 applies only if they are
				// missing. Minutes are always 0; with quiet time off, an empty 0:00 to 0:00
				// range is set instead.
				if (1 == quietTimeEnabled) {
					pushAgent.setNoDisturbMode(PreferenceUtils.getInt(this, "quiet_time_from",1), 0,
							PreferenceUtils.getInt(this, "quiet_time_to",1), 0);
				} else {
					pushAgent.setNoDisturbMode(0, 0, 0, 0);
				}
			} catch (Exception e) {
				// Any exception ends the save at the step where it happened, leaving earlier keys
				// written and later ones not; the trace prints only in debug builds.
				if (ConstData.QMM_PDD_DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		settingsChanged=true;
		switch (v.getId()) {
		case R.id.is_receive_push:
			// Besides the image, this toggle enables or disables the child rows and dims or
			// restores the child block, matching updateToggleViews.
			if(receivePushEnabled==1){
				receiveImg.setBackgroundResource(R.drawable.umeng_update_btn_check_off_holo_light);
				voiceLayout.setEnabled(false);
				shockLayout.setEnabled(false);
				quietTimeLayout.setEnabled(false);
				quietTimeSetLayout.setEnabled(false);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f,0.4f); 
	            alphaAnimation.setDuration(0); 
	            alphaAnimation.setFillAfter(true);
	            receivePushChild.startAnimation(alphaAnimation);
				receivePushChild.setBackgroundResource(R.color.graylight);
				receivePushEnabled=0;
			}else{
				receiveImg.setBackgroundResource(R.drawable.umeng_update_btn_check_on_holo_light);
				voiceLayout.setEnabled(true);
				shockLayout.setEnabled(true);
				quietTimeLayout.setEnabled(true);
				quietTimeSetLayout.setEnabled(true);
				// A 1.0 to 1.0 fill-after animation replaces the 0.4 one started when push was
				// turned off, bringing the block back to full opacity.
				AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,1.0f); 
	            alphaAnimation.setDuration(0); 
	            alphaAnimation.setFillAfter(true);
	            receivePushChild.startAnimation(alphaAnimation);
				receivePushChild.setBackgroundResource(R.color.white);
				receivePushEnabled=1;
			}
			break;
		case R.id.voice_lyout:
			// Changes the whole device ringer mode, not just this app's notifications: off sets
			// silent, on sets normal. Without do-not-disturb access the system refuses the change
			// (SecurityException) and the switch stays as it was.
			AudioManager mAudioManager =  (AudioManager) getSystemService(AUDIO_SERVICE);
			try {
				if(voiceEnabled==1){
					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT); 
					voiceImg.setBackgroundResource(R.drawable.umeng_update_btn_check_off_holo_light);
					voiceEnabled=0;
				}else{
					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL); 
					voiceImg.setBackgroundResource(R.drawable.umeng_update_btn_check_on_holo_light);
					voiceEnabled=1;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			break;
		case R.id.shock_lyout:
			if(shockEnabled==1){
				shockImg.setBackgroundResource(R.drawable.umeng_update_btn_check_off_holo_light);
				shockEnabled=0;
			}else{
				shockImg.setBackgroundResource(R.drawable.umeng_update_btn_check_on_holo_light);
				shockEnabled=1;
			}
			break;
		case R.id.quiet_time_lyout:
			if(quietTimeEnabled==1){
				quietTimeImg.setBackgroundResource(R.drawable.umeng_update_btn_check_off_holo_light);
				quietTimeSetLayout.setVisibility(View.GONE);
				quietTimeEnabled=0;
			}else{
				quietTimeImg.setBackgroundResource(R.drawable.umeng_update_btn_check_on_holo_light);
				quietTimeSetLayout.setVisibility(View.VISIBLE);
				quietTimeEnabled=1;
			}
			break;
		case R.id.quiet_time_set_lyout:
			// Snapshots the hours before the dialog opens, so cancel can roll the wheels back to
			// them.
			shownFromHour=fromHour;
			shownToHour=toHour;
			wheelDialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Wheel adapter that shows each hour in its list as centred black text, one row per hour, at a
	 * fixed row height converted from dp.
	 */
	protected class HourAdapter extends BaseAdapter {
		
		ArrayList<Integer> hours = null;
		int itemWidth=ViewGroup.LayoutParams.MATCH_PARENT;
		int itemHeight=50;//dp
		Context context=null;
		
		public HourAdapter(Context context) {
			this.context=context;
			// itemHeight starts as 50 dp and is turned into pixels once here for the row layout
			// params.
			itemHeight=(int)AppUtils.dpToPxExact(context, itemHeight);
		}
		
		public void setHours(ArrayList<Integer> hours) {
			this.hours = hours;
			this.notifyDataSetChanged();
		}

		public void setItemSize(int itemWidth,int itemHeight){
			this.itemWidth=itemWidth;
			this.itemHeight=(int)AppUtils.dpToPxExact(context, itemHeight);
		}
		
		@Override
		public int getCount() {
			// Before setHours is called the wheel has no rows.
			return hours != null ? hours.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			TextView text = null;
			
			// A new TextView is built only when there is no view to reuse; a reused view is cast
			// back and just gets new text.
			if (convertView == null) {
				text = new TextView(context);
				TosGallery.LayoutParams lp=new TosGallery.LayoutParams(itemWidth,itemHeight);
				text.setLayoutParams(lp);
				text.setGravity(Gravity.CENTER);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				text.setTextColor(Color.BLACK);
			    convertView = (View) text;
			}
			
			if (text == null) {
				text = (TextView) convertView;
			}
			
			text.setText(hours.get(position).toString());
			text.setTextColor(Color.BLACK);
			
			return convertView;
		}
	}
	
	private TosGallery.OnEndFlingListener selectionListener=new TosGallery.OnEndFlingListener() {
		@Override
		public void onEndFling(TosGallery gallery) {
			// The position is used as the hour directly, which holds because the lists run 0 to
			// 23; position 7 gives hour 7.
			int hour = gallery.getSelectedItemPosition();
			
			if (gallery == fromWheel) {
				fromHour=hour;
			} else if (gallery == toWheel) {
				toHour=hour;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves before finishing, then returns false instead of passing the key on, so the base
		// class never handles this back press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveSettings();
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void doBack(View v) {
		// Saves before the base class handles the on-screen back action, matching the back key
		// path.
		saveSettings();
		super.doBack(v);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DialogHelper.dismissDialogSafely(hintDialog);
		DialogHelper.dismissDialogSafely(confirmDialog);
	}

	@SuppressLint("NewApi")
	private void copyToClipboard(String s, String message) {
		// Below API 11, or with a blank string, nothing is copied and no toast is shown.
		if (Build.VERSION.SDK_INT < 11)
			return;
		if (!StringUtils.isBlankOrNull(s)) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(s);
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// When launch extras are present, the "currentpage" extra names the page and the class's
		// simple name is the fallback; onPause uses the same rule so the pair matches.
		if (extras != null) {
			MobclickAgent.onPageStart(extras.getString("currentpage", getClass().getSimpleName()));
		} else {
			MobclickAgent.onPageStart(getClass().getSimpleName());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (extras != null) {
			MobclickAgent.onPageEnd(extras.getString("currentpage", getClass().getSimpleName()));
		} else {
			MobclickAgent.onPageEnd(getClass().getSimpleName());
		}
	}
}
