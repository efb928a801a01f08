/*
 * Builds and shows the app's pop-up dialogs, mostly centred AlertDialogs sized to a fraction of
 * the screen width and filled with a custom layout. Most methods follow one pattern: create, show,
 * resize the window, then replace its content with an inflated view and wire the buttons. Dialogs
 * that are returned leave closing to the caller's listener. The one piece of shared state is the
 * static progress dialog, which showProgressDialog sets and closeProgressDialog clears.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysarex.dgj_orders.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ui.listener.MyEvenMessage;
import com.ui.listener.MyTextWatcher;

public class DialogUtil {

	/**
	 * Only the most recently shown progress dialog is held here, so calling showProgressDialog
	 * twice loses the reference to the first one.
	 */
	private static ProgressDialog pd;

	public static void showPowerValueDialog(final Activity context) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() comes before setContentView because AlertDialog installs its own layout when it
		// is first shown; content set earlier would be overwritten.
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// The multiply runs before the integer divide, so a 1080 px screen gives a width of
		// 1080*4/5 = 864 px and the height follows the content.
		window.setLayout(ScreenUtil.getWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = context.getLayoutInflater().inflate(R.layout.power_value_dialog, null);
		view.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		window.setContentView(view);
	}
	
	/**
	 * 抢单成功弹出提示框
	 * */
	public static AlertDialog showGetOrderSuccessDialog(final Activity context,String custName,OnClickListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(ScreenUtil.getWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = context.getLayoutInflater().inflate(R.layout.get_new_things_order_success, null);
		TextView name_text=(TextView)view.findViewById(R.id.name);
		name_text.setText("客户："+custName);
		// Only the phone view gets the caller's listener and no button here calls dismiss, so the
		// caller closes the dialog through the returned reference.
		view.findViewById(R.id.phone).setOnClickListener(listener);
		window.setContentView(view);
		return dialog;
	}
	
	public static AlertDialog showConfirmDialog(final Activity context,String title, String tips, OnClickListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(ScreenUtil.getWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = context.getLayoutInflater().inflate(R.layout.confirm_dialog, null);
		window.setContentView(view);
		((TextView)view.findViewById(R.id.title)).setText(title);
		((TextView)view.findViewById(R.id.desc)).setText(tips);
		// The confirm listener does not dismiss the dialog; the caller must close it through the
		// returned AlertDialog.
		view.findViewById(R.id.confirm).setOnClickListener(listener);
		return dialog;
	}
	
	public static AlertDialog showConfirmCancleDialog1(final Activity context,String title, String tips, OnClickListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(ScreenUtil.getWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = context.getLayoutInflater().inflate(R.layout.do_not_order_confirm_cancle_dialog, null);
		window.setContentView(view);
		((TextView)view.findViewById(R.id.title)).setText(title);
		((TextView)view.findViewById(R.id.desc)).setText(tips);
		view.findViewById(R.id.confirm).setOnClickListener(listener);
		// Cancel closes the dialog itself, while confirm only runs the caller's listener.
		view.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
	
	public static AlertDialog showConfirmCancleDialog(final Activity context, String title,String tips, OnClickListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(ScreenUtil.getWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = context.getLayoutInflater().inflate(R.layout.confirm_cancle_dialog, null);
		TextView confirm=(TextView)view.findViewById(R.id.confirm);
		// Here tips sets the confirm button's label, not a message body; when StringUtil.checkStr
		// rejects it, the layout's default label stays.
		if(StringUtil.checkStr(tips)){
			confirm.setText(tips);
		}
		window.setContentView(view);
		((TextView)view.findViewById(R.id.title)).setText(title);
		confirm.setOnClickListener(listener);
		view.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
	public static AlertDialog showConfirmCancleDialog2(final Activity context, String title,String cancle, String tips,OnClickListener listener,OnClickListener listener2) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(ScreenUtil.getWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = context.getLayoutInflater().inflate(R.layout.confirm_cancle_dialog, null);
		TextView confirm=(TextView)view.findViewById(R.id.confirm);
		TextView cancle_tv=(TextView)view.findViewById(R.id.cancle);
		if(StringUtil.checkStr(tips)){
			confirm.setText(tips);
		}
		// The listeners are crossed by position: listener2 goes to confirm and listener goes to
		// cancel. Neither button dismisses the dialog on its own.
		confirm.setOnClickListener(listener2);
		// The cancel label is replaced only when checkStr accepts the text; otherwise the layout's
		// label stays.
		if(StringUtil.checkStr(cancle)){
			cancle_tv.setText(cancle);
		}
		cancle_tv.setOnClickListener(listener);
		window.setContentView(view);
		((TextView)view.findViewById(R.id.title)).setText(title);
		return dialog;
	}
	
	/**
	 * 抢单余额不足的弹出提示框
	 * */
	public static AlertDialog showErrorBuyDialog(final Activity context,String title, String tips,String confirm, OnClickListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(ScreenUtil.getWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

		View view = context.getLayoutInflater().inflate(R.layout.error_buy_dialog, null);
		window.setContentView(view);
		TextView title_text=(TextView)view.findViewById(R.id.title_text);
		TextView tips_text=(TextView)view.findViewById(R.id.desc_text);
		TextView confirm_text=(TextView)view.findViewById(R.id.confirm_text);
		// Each of the three texts overrides the layout's default only when checkStr accepts it, so
		// null or rejected arguments keep the built-in wording.
		if(StringUtil.checkStr(title)){
			title_text.setText(title);
		}
		if(StringUtil.checkStr(tips)){
			tips_text.setText(tips);
		}
		if(StringUtil.checkStr(confirm)){
			confirm_text.setText(confirm);
		}
		confirm_text.setOnClickListener(listener);
		view.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	public static void showProgressDialog(Activity context, String text) {
		// The empty message leaves only the title text visible, and the returned dialog replaces
		// whatever pd held before.
		pd = ProgressDialog.show(context, text, "");
	}

	public static void closeProgressDialog(Activity context) {
		// If the activity is finishing, the method returns before touching pd, so the reference is
		// left set.
		if(context.isFinishing()){
			return;
		}
		// pd is reset to null only after a dismiss, which makes a repeated close call a no-op.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}
	
	/**
	 * The dialog is built but not shown; the caller must call show() and later dismiss it.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {  
        LayoutInflater inflater = LayoutInflater.from(context);  
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view  
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局  
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);  
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字  
        // 加载动画  
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);  
        // 使用ImageView显示动画  
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);  
        // A msg rejected by checkStr shows as empty text instead of passing the raw value to
        // setText.
        tipTextView.setText(!StringUtil.checkStr(msg)?"":msg);// 设置加载信息  
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog  
        // Only the inner dialog_view layout becomes the content, stretched to fill the themed
        // dialog window.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.FILL_PARENT,  
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局  
        return loadingDialog;  
    }  

	/***
	 * 备注弹窗
	 */
	public static AlertDialog showConcernedDialog(final Activity context) {
		final AlertDialog ad=new AlertDialog.Builder(context).create();
		View view1 = LayoutInflater.from(context).inflate(R.layout.concerned_dialog, null);
		ad.setView(context.getLayoutInflater().inflate(R.layout.concerned_dialog, null));
		ad.show();
		Window window = ad.getWindow();
		// The listeners are bound to view1, the view placed as window content after show().
		window.setContentView(view1);
		final EditText content_edit=(EditText)view1.findViewById(R.id.content_edit);
		view1.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content=content_edit.getText().toString();
				// Rejected input shows a toast and leaves the dialog open so the user can keep
				// typing.
				if(!StringUtil.checkStr(content)) {
					ToastUtil.showToast(context,0, "请输入内容", true);
					return;
				}
				ad.dismiss();
				// The typed text leaves this dialog only through this broadcast, under the extra
				// key "inputContent", so a receiver must be registered for this action to get it.
				Intent intent=new Intent("com.sysarex.dgj_orders.addRemarkAction");
				intent.putExtra("inputContent",content);
				context.sendBroadcast(intent);
			}
		});
		view1.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		return ad;
	}

	/**
	 * 普通警告
	 * */
	public static void showAlert(final Activity context,String title,String tips) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(ScreenUtil.getWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

		View view = context.getLayoutInflater().inflate(R.layout.dialog_info_tips, null);
		window.setContentView(view);
		TextView tv1=(TextView)view.findViewById(R.id.title_text);
		TextView tv2=(TextView)view.findViewById(R.id.tips_text);
		// A title or tip rejected by checkStr is hidden with GONE instead of shown empty, so the
		// layout closes up around it.
		if(!StringUtil.checkStr(title)){
			tv1.setVisibility(View.GONE);
		}else{
			tv1.setVisibility(View.VISIBLE);
			tv1.setText(title+"");
		}
		if(!StringUtil.checkStr(tips)){
			tv2.setVisibility(View.GONE);
		}else{
			tv2.setVisibility(View.VISIBLE);
			tv2.setText(tips+"");
		}

		view.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The three strings go into text1 to text3 unchecked, and only cancel dismisses; the confirm
	 * listener must close the returned dialog itself.
	 */
	public static AlertDialog showBelongOrderDialog(final Activity context,String title,String title2,String title3, OnClickListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(ScreenUtil.getWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

		View view = context.getLayoutInflater().inflate(R.layout.belong_order_dialog, null);
		window.setContentView(view);
		TextView v1=(TextView)view.findViewById(R.id.text1);
		TextView v2=(TextView)view.findViewById(R.id.text2);
		TextView v3=(TextView)view.findViewById(R.id.text3);
		v1.setText(title);
		v2.setText(title2);
		v3.setText(title3);
		view.findViewById(R.id.confirm_text).setOnClickListener(listener);
		view.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
	public static void openWXApp(final Activity context){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// The width is 9/10 of the screen here, wider than the 4/5 used by the other dialogs.
		int w=ScreenUtil.getWidth(context) * 9 / 10;
		window.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);

		View view = context.getLayoutInflater().inflate(R.layout.img_dialog, null);
		window.setContentView(view);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		// The image keeps a 586:640 height-to-width ratio at the dialog's width; for w = 648 the
		// height is 648*586/640 = 593 after integer division.
		LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(w,(w*586)/640);
		llp.gravity=Gravity.CENTER_HORIZONTAL;
		img.setLayoutParams(llp);
		view.findViewById(R.id.confirm_text).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the check, so a failed check leaves only the toast on
				// screen.
				dialog.dismiss();
				IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
				// The app is opened only when the SDK reports both that it is installed and that
				// it supports the API; otherwise a toast asks the user to install it.
				if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
					api.openWXApp();
				}else{
					ToastUtil.showToast(context,0, "请先安装最新版本的微信", true);
				}
			}
		});
		view.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	public static AlertDialog showGetcashDialog(final Activity context,String account,double salary, OnClickListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// Uses 11/12 of the screen width. Tapping outside is disabled below, so only the two
		// buttons close the dialog.
		int w=ScreenUtil.getWidth(context) * 11 / 12;
		window.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = context.getLayoutInflater().inflate(R.layout.get_cash_dialog, null);
		window.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv1=(TextView)view.findViewById(R.id.salary_text);
		// Amounts above 500 lose 2%, and amounts of 500 or less lose a flat 10. For example, 1000
		// gives 1000 - 20 = 980.0 and 400 gives 390.0.
		double real_salary=salary-(salary*0.02);
		if(salary<=500){
			real_salary=salary-10.0;
		}
		// The text repeats the formula with Java's double formatting, e.g. "1000.0-1000.0*2% =
		// 980.0", or "400.0-10 = 390.0" for the flat case.
		String str=salary+"-"+salary+"*2% = "+real_salary;
		if(salary<=500){
			str=salary+"-10"+" = "+real_salary;
		}
		tv1.setText(str);
		TextView tv2=(TextView)view.findViewById(R.id.account_text);
		tv2.setText(account+"");
		TextView confirm_text=(TextView)view.findViewById(R.id.confirm_text);
		// Confirm runs only the caller's listener and does not dismiss; cancel dismisses.
		confirm_text.setOnClickListener(listener);
		View cancle_text=view.findViewById(R.id.cancle_text);
		cancle_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
	public static AlertDialog showExchangeRabbitDialog(final Activity context, final double current_salary) {
		final AlertDialog ad=new AlertDialog.Builder(context).create();
		View view1 = context.getLayoutInflater().inflate(R.layout.exchange_rabbit_dialog, null);
		ad.setView(view1);
		ad.show();
		Window window = ad.getWindow();
		window.setGravity(Gravity.CENTER);
		int w=ScreenUtil.getWidth(context) * 11 / 12;
		window.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = context.getLayoutInflater().inflate(R.layout.exchange_rabbit_dialog, null);
		// The listeners and text watcher below are attached to view, the view that ends up as the
		// window's content.
		window.setContentView(view);
		ad.setCanceledOnTouchOutside(false);
		final EditText salary_edit=(EditText) view.findViewById(R.id.salary_edit);
		final TextView rabbit_num_text=(TextView) view.findViewById(R.id.rabbit_num_text);
		salary_edit.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				super.afterTextChanged(editable);
				// The label mirrors the raw input as typed, with no conversion or validation.
				rabbit_num_text.setText(editable.toString());
			}
		});
		view.findViewById(R.id.confirm_text).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String num=salary_edit.getText().toString();
				// Input that fails StringUtil.isIntNum shows a toast and keeps the dialog open.
				if(!StringUtil.isIntNum(num)){
					ToastUtil.showToast(context,0, "请输入兑换金额", true);
					return;
				}
				// The int is widened to double for the comparison; with current_salary 50.5, "51"
				// is refused and "50" passes.
				if(Integer.parseInt(num)>current_salary){
					ToastUtil.showToast(context,0, "超出了可兑换金额", true);
					return;
				}
				// 2: exchange-rabbit event type
				EventBusUtil.post(new MyEvenMessage(2,Integer.parseInt(num)));
				// The dialog closes only after the event is posted, so subscribers get the amount
				// even though the view is gone.
				ad.dismiss();
			}
		});
		view.findViewById(R.id.cancle_text).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		return ad;
	}
}
