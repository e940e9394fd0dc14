/*
 * Settings screen that reads the login state and stored sex value to fill its rows, and routes
 * each row's tap through one click handler to a dialog, another screen or a local action. The sex
 * dialog writes its choice through UserInfoModel, and closing it calls updateSexText to refresh
 * the label. An update check runs once while the views are built; its callback decides what
 * tapping the version row does. Logging out clears the login through UserInfoModel and finishes
 * with RESULT_OK. Analytics page start and end are paired in onResume and onPause.
 */
package com.melredor.pdd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.swipeback.SwipeBackActivity;
import com.melredor.pdd.bean.AppUpdateInfo;
import com.melredor.pdd.bean.ShareModel;
import com.melredor.pdd.bean.UserInfoModel;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.util.AppUpdateManager;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.DialogHelper;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

/**
 * Settings screen: sex display and choice, push settings entry, cache and search-history clearing,
 * sharing, version check and logout. Returns RESULT_OK to its caller only after logout.
 */
public class SettingActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * Built on the first share tap and then reused, so the download URL inside it is the one
	 * stored at that first tap.
	 */
	private Dialog shareDialog;
	private Button exitButton;
	private TextView newVersionText;
	private TextView sexText;
	private RelativeLayout versionInfoLayout;
	//是否已经登录 0-否，1-是
	private int loginStatus = 0;

	//对话框关闭后刷新性别显示
	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			updateSexText();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_setting);
		setStatusBarViews(findViewById(R.id.head_layout),findViewById(R.id.rl_head_content));

		// Must be read before initTitleAndExit, which uses it to show or hide the logout button.
		loginStatus = UserInfoModel.getLoginStatus(this);
		initViews();
		initTitleAndExit();
	}

	private void initViews(){
		findViewById(R.id.bt_set_sex).setOnClickListener(this);//设置性别
		sexText=(TextView)findViewById(R.id.tv_sex);//性别
		findViewById(R.id.bt_set_push).setOnClickListener(this);//设置推送
		findViewById(R.id.bt_clear_cache).setOnClickListener(this);//清理缓存
		findViewById(R.id.bt_clear_search_history).setOnClickListener(this);//清理搜索历史
		//推荐给朋友
		TextView recommentToFriends = (TextView) findViewById(R.id.bt_recomment_to_friends);//推荐给朋友
		// The share row appears only when a download page URL has been stored. With none, it is
		// hidden and gets no click listener, so its case in onClick cannot fire.
		String downloadPageUrl = PreferenceUtils.getString(this, "app_download_page_url", "");
		if(StringUtils.isBlankOrNull(downloadPageUrl)) {
			recommentToFriends.setVisibility(View.GONE);
		}else {
			recommentToFriends.setVisibility(View.VISIBLE);
			recommentToFriends.setOnClickListener(this);
		}

		findViewById(R.id.bt_about_us).setOnClickListener(this);//关于我们
		findViewById(R.id.bt_help_center).setOnClickListener(this);//帮助中心
		versionInfoLayout=(RelativeLayout)findViewById(R.id.rl_version_info);//版本信息
		newVersionText =(TextView)findViewById(R.id.tv_new_version);//最新版本
		((TextView)findViewById(R.id.tv_app_version)).setText("v" + AppUtils.getVersionName(this));//版本号
		// The developer row is hidden and gets no listener here, so its case in onClick is not
		// reached from this layout.
		findViewById(R.id.bt_q_i_setting).setVisibility(View.GONE);
		//检测是否有新版本
		checkUpdate();

		exitButton=(Button)findViewById(R.id.bt_user_exit);//用户退出
		exitButton.setOnClickListener(this);
	}

	private void initTitleAndExit(){
		((TextView)findViewById(R.id.tv_title_recent)).setText("设置");
		// Only 0 hides and 1 shows the button; any other value leaves the layout's own visibility.
		if(loginStatus==0){
			exitButton.setVisibility(View.GONE);
		}else if(1==loginStatus){
			exitButton.setVisibility(View.VISIBLE);
		}
		updateSexText();
	}

	/**
	 * Maps the stored code to a label: "0" not set, "1" to "3" the three dialog choices. Any other
	 * value, including null, changes no label and instead starts clearCache(false) in the
	 * background with no toast.
	 */
	private void updateSexText() {
		String sex = UserInfoModel.getUserSexType(this);
		if("0".equals(sex)){
			sexText.setText("未设置");
		}else if("1".equals(sex)){
			sexText.setText("帅哥");
		}else if("2".equals(sex)){
			sexText.setText("美女");
		}else if("3".equals(sex)){
			sexText.setText("宝妈");
		}else {
			clearCache(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_set_sex:
				// The choice is saved as "1" to "3"; closing the dialog refreshes the label.
				AlertDialog sexDialog = new AlertDialog.Builder(this).setItems(new String[]{"帅哥", "美女", "宝妈"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the zero-based row, so tapping the second item (index 1) stores
						// "2", which updateSexText shows as 美女.
						UserInfoModel.setUserSextype(SettingActivity.this, String.valueOf(which + 1));
					}
				}).create();
				sexDialog.setOnDismissListener(onDismissListener);
				sexDialog.show();
				break;

			case R.id.bt_about_us:
				openUrl(ApiRequest.aboutUsUrl, null);
				break;

			case R.id.bt_help_center:
				openUrl(ApiRequest.helpUrl, null);
				break;

			case R.id.bt_set_push:
				Intent intent=new Intent(this,SettingPushActivity.class);
				startActivity(intent);
				break;

			case R.id.bt_clear_cache:
				clearCache(true);
				break;

			case R.id.bt_clear_search_history:
				clearSearchHistory();
				break;

			case R.id.bt_user_exit:
				exitLogin();
				break;

			case R.id.bt_q_i_setting:
				startPageWithBundle(DeveloperActivity.class, null, 0);
				break;

			case R.id.bt_recomment_to_friends:
				// An existing dialog is dismissed first and then shown again below, rather than
				// being rebuilt.
				if(shareDialog != null) {
					shareDialog.dismiss();
				}else {
					shareDialog = DialogHelper.createShareDialog(SettingActivity.this,buildShareModel(),null);
				}
				showShareDialog(shareDialog,this);
				break;
			default:
				break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Closing the share dialog here keeps it from staying attached while the screen is in the
		// background.
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		if (extras != null) {
			// When launch extras are present, the "currentpage" extra names the page and the
			// class's simple name is the fallback; onResume uses the same rule, so start and end
			// names match.
			MobclickAgent.onPageEnd(extras.getString("currentpage", getClass().getSimpleName()));
		} else {
			MobclickAgent.onPageEnd(getClass().getSimpleName());
		}
	}

	/**
	 * 显示分享对话框
	 */
	private void showShareDialog(Dialog dialog, Activity activity) {
		// Skips showing when there is no dialog or activity, or the activity is finishing, since a
		// dialog cannot be shown for a window that is going away.
		if (dialog == null || activity == null || activity.isFinishing()) {
			return;
		}
		//设置dialog为全宽
		android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Widens the dialog window to the full screen width before show so it appears edge to
		// edge.
		lp.width =ScreenUtil.getScreenWidth(activity);
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	/**
	 * 构建分享的对象
	 */
	private ShareModel buildShareModel() {
		ShareModel shareModel = new ShareModel();
		UMImage image = new UMImage(this,R.mipmap.share_icon);
		shareModel.setText(getString(R.string.share_content));
		shareModel.setTitle(getString(R.string.app_name));
		// Reads the same preference key that decides in initViews whether the share row is shown
		// at all.
		shareModel.setUrl(PreferenceUtils.getString(this, "app_download_page_url", ""));
		shareModel.setLocalImg(R.mipmap.share_icon);
		return shareModel;
	}

	private void clearSearchHistory(){
		// Clears history by storing an empty string under the same key rather than removing it.
		PreferenceUtils.saveString(this,"search_history","");
		showToast(getString(R.string.clear_success));
	}

	private void exitLogin(){
		// The button is hidden before finishing so it is not tapped again while the screen closes.
		loginStatus=0;
		UserInfoModel.exitLogin(this);
		showToast("退出成功");
		exitButton.setVisibility(View.GONE);
		finishWithResult();
	}

	private void finishWithResult(){
		Intent i=new Intent();
		// The result intent carries no extras; RESULT_OK alone tells the caller a logout happened.
		setResult(RESULT_OK, i);
		finish();
	}

	private Thread clearCacheThread;

	/**
	 * Runs AppUtils.initApp on a new thread each call, so the work stays off the UI thread. With
	 * showTips, the toast appears right after start, not when the work ends.
	 */
	private void clearCache(boolean showTips){
		clearCacheThread=new Thread() {
			@Override
			public void run() {
				super.run();
				AppUtils.initApp(SettingActivity.this);
			}
		};
		clearCacheThread.start();
		if(showTips){
			showToast(getString(R.string.clear_success));
		}
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		AppUpdateManager.checkUpdate(this, new UpdateCallback());
	}

	private class UpdateCallback implements com.melredor.pdd.callback.UpdateCallback {
		@Override
		public void onUpdateInfo(final AppUpdateInfo info) {
			// A null info means no newer version: the badge is hidden and the row only shows a
			// toast. Otherwise the badge shows and the row opens the update dialog for that info.
			// Until this runs, this code sets no click listener on the row.
			if(info == null) {
				newVersionText.setVisibility(View.GONE);
				versionInfoLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showToast("当前为最新版，敬请期待。");
					}
				});
			}else {
				newVersionText.setVisibility(View.VISIBLE);
				versionInfoLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppUpdateManager.showUpdateDialog(SettingActivity.this, info);
					}
				});
			}
		}
	}
	@Override
	public void onDestroy() {
		if(clearCacheThread!=null){
			clearCacheThread=null;
		}
		super.onDestroy();
		// Releases the share SDK's resources tied to this activity after the base class teardown.
		UMShareAPI.get(this).release();
	}
	@Override
	public void onResume() {
		super.onResume();
		if (extras != null) {
			MobclickAgent.onPageStart(extras.getString("currentpage", getClass().getSimpleName()));
		} else {
			MobclickAgent.onPageStart(getClass().getSimpleName());
		}
	}
}
