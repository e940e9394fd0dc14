/*
 * Shows messages in custom toast layouts, and hands some model types over to dialogs. Plain text
 * goes through showToast, which keeps one shared toast in defaultToast and swaps its text rather
 * than creating a new toast. Coin results get a new toast in coinToast; when a time is given,
 * showRepeatedToast re-shows it every 3 seconds until that time ends. showToastModel dispatches on
 * the model's type string to a plain toast, a coin toast, or a dialog from DialogHelper.
 */
package com.melredor.pdd.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.ToastModel;
import com.melredor.pdd.bean.UserTaskModel;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {
	/**
	 * Shared toast reused by showToast. It is built with the first context passed in and then kept
	 * in this static field.
	 */
	private static Toast defaultToast;
	private static long defaultShownTime;
	private static long lastShownTime;
	/**
	 * Text most recently set on defaultToast by a later call. The first call only creates the
	 * toast and leaves this unset.
	 */
	private static String lastMessage;
	private static Toast coinToast;

	public static void cancelToast(){
		if(defaultToast!=null){
			defaultToast.cancel();
		}
	}

	public static void showUserTaskResult(Context context,  @Nullable ViewGroup root, UserTaskModel result ){

		// A non-null root only supplies layout params; the layout is not attached to root.
		View layout = LayoutInflater.from(context).inflate(R.layout.toast_user_task_result,root,false);
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		// Without a message, nothing is shown.
		if(!StringUtils.isBlankOrNull(result.getMsg())){
			tv_title.setText(result.getMsg());
		}else {
			return;
		}
		String coins = result.getCoins();
		if(!StringUtils.isBlankOrNull(coins)){
			TextView tv_coins= (TextView) layout.findViewById(R.id.tv_coins);
			tv_coins.setText(coins);
		}else{
			// Without coins, the message falls back to the shared plain toast.
			showToast(context, result.getMsg());
			return;
		}
		int time = 0;
		String coin_time = result.getCoin_time();
		if(!StringUtils.isBlankOrNull(coin_time)){
			// coin_time is in seconds. Integer.parseInt throws NumberFormatException for
			// non-numeric text, and nothing here catches it.
			time = Integer.parseInt(coin_time) * 1000;
		}
		coinToast = new Toast(context);
		coinToast.setGravity(Gravity.CENTER, 0, 0);
		coinToast.setDuration(Toast.LENGTH_LONG);
		coinToast.setView(layout);
		// A positive time re-shows the toast until that time ends; otherwise it shows once for the
		// long duration.
		if(time > 0){
			showRepeatedToast(coinToast,time);
		}else{
			coinToast.show();
		}

	}

    public static void showToast(Context context, String content){
		if(StringUtils.isBlankOrNull(content)){
			return;
		}
		// The first call inflates the layout and creates the shared toast; later calls only change
		// its text or show it again.
		if(defaultToast == null){
			View layout = LayoutInflater.from(context).inflate(R.layout.toast_default,null);
			TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
			tv_title.setText(content);
			defaultToast = new Toast(context);
			defaultToast.setGravity(Gravity.CENTER, 0, 0);
			defaultToast.setDuration(Toast.LENGTH_SHORT);
			defaultToast.setView(layout);
			defaultToast.show();
			defaultShownTime = System.currentTimeMillis();
		}else{
			lastShownTime = System.currentTimeMillis();
			// The same text as last time is shown again only when the current time is past
			// defaultShownTime. New text replaces the label and is remembered.
			if(content.equals(lastMessage)) {
				if(lastShownTime - defaultShownTime > 0)
					defaultToast.show();
			}else{
				TextView tv_title = (TextView) defaultToast.getView().findViewById(R.id.tv_title);
				tv_title.setText(content);
				lastMessage = content;
				defaultToast.show();
			}
		}
		// Stores lastShownTime for the next call's comparison.
		defaultShownTime = lastShownTime;
	}

	public static void showToastModel(final Context context, final ToastModel model){
		if(model == null || model.isNull()){
			return;
		}
		final String modelType = model.getType();
		// A blank type or "0" means a plain message toast.
		if(StringUtils.isBlankOrNull(modelType) || "0".equals(modelType)){
			showToast(context, model.getMsg());
			return;
		}
		if("1".equals(model.getType())){
			View layout = LayoutInflater.from(context).inflate(R.layout.toast_user_task_result,null);
			TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
			if(!StringUtils.isBlankOrNull(model.getTitle())){
				tv_title.setText(model.getTitle());
			}else {
				return;
			}
			LinearLayout ll_coin =(LinearLayout) layout.findViewById(R.id.ll_coins);
			String coins = model.getDescription() ;
			if(!StringUtils.isBlankOrNull(coins)){
				TextView tv_coins= (TextView) layout.findViewById(R.id.tv_coins);
				tv_coins.setText(coins);
			}else{
				// Without a description the coin row is hidden and the toast still shows, unlike
				// showUserTaskResult, which falls back to a plain toast.
				ll_coin.setVisibility(View.GONE);
			}
			int time = 0;
			String coin_time =  model.getCoin_time();
			if(!StringUtils.isBlankOrNull(coin_time)){
				time = Integer.parseInt(coin_time) * 1000;
			}
			coinToast = new Toast(context);
			coinToast.setGravity(Gravity.CENTER, 0, 0);
			coinToast.setDuration(Toast.LENGTH_LONG);
			coinToast.setView(layout);
			if(time > 0){
				showRepeatedToast(coinToast,time);
			}else{
				coinToast.show();
			}
			return;
		}
		//分享
		if("2".equals(modelType)){
			//点击事件
			final BannerModel bannerAction = model.getClickAction();
			//分享返利点击事件的回调
			View.OnClickListener onShareAwardDialogClickListener = null;
			//分享返利的点击事件
			if(context instanceof BaseActivity
					&&null!=bannerAction
					&&!StringUtils.isBlankOrNull(bannerAction.getSub_type()))
				onShareAwardDialogClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((BaseActivity)context).handleBanner(bannerAction);

					}
				};
			//弹层分享的推广
			DialogHelper.createShareAwardDialog(context, model.getMsg(), model.getDescription(), onShareAwardDialogClickListener,false).show();

		}
		// Type "3" shows a banner dialog only for a BaseActivity context whose click action has a
		// sub_type. Any other type value shows nothing.
		if("3".equals(modelType)){
			final BannerModel bannerAction = model.getClickAction();
			if(null!=bannerAction&&!StringUtils.isBlankOrNull(bannerAction.getSub_type())){
				if(context instanceof BaseActivity){
					DialogHelper.createBannerDialog(context, ScreenUtil.getScreenWidth(context), bannerAction, null).show();
				}
			}

		}
	}




	public static void showRepeatedToast(final Toast toast, int duration){
		final Timer timer = new Timer();
		// Shows the toast at once and then every 3,000 ms. With a duration of 7,000 ms, that means
		// shows at 0, 3,000 and 6,000.
		timer.schedule(new TimerTask() {
			public void run() {
				toast.show();
			}
		}, 0, 3000);
		Timer canceltimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				toast.cancel();
				timer.cancel();
			}
		};
		// After duration milliseconds, cancels both the toast and the repeating timer.
		canceltimer.schedule(task,duration);
	}
}
