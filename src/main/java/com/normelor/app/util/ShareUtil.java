/*
 * Drives ShareSDK platforms for two jobs: sharing content, and third-party login or account
 * binding. showShare opens a one-key share dialog whose results only raise toasts through the
 * inner callback. authorize records the mode in type, shows a progress HUD and requests the user's
 * profile with this object as listener. onComplete then reads the token and user id from the
 * platform's stored data and sends them to the login manager for WeChat or QQ. Every outer
 * callback dismisses the HUD first.
 */
package com.normelor.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sdk.facade.CoreService;
import com.ui.widget.ProgressHUD;

import java.util.HashMap;

public class ShareUtil implements PlatformActionListener {
	private ProgressHUD progressDialog;
	private PlatformDb platDB;
	private Context mContext;
	/**
	 * Read in onComplete: 0 logs in, 1 binds, and any other value makes no login-manager call.
	 */
	private int type;
	public ShareUtil(Context context) {
		this.mContext = context;
	}

	public void showShare(String platform, String title, String content, String url) {
		// 设置分享
		OnekeyShare oks = new OnekeyShare();
		// With a null platform, none is fixed in advance on the share dialog.
		if(platform != null){
			 // 指定分享平台
			oks.setPlatform(platform);
		}
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle(title);
		// 标题链接
		oks.setTitleUrl(url);
		// 分享文本
		oks.setText(content);
		// 图片的本地路径
		String storage = Environment.getExternalStorageDirectory().toString() + "/wish";
		String fileName = "share_img.png";
		// The image must already exist at wish/share_img.png under external storage; this method
		// only points to it.
		oks.setImagePath(storage + '/' + fileName);
		// 分享链接
		oks.setUrl(url);
		// 分享结果回调
		oks.setCallback(new OnekeyShareCallback());
		// 启动分享GUI
		oks.show(mContext);
	}
	
	/**
	 * 腾讯认证
	 * @param plat
	 * @param type =0，登陆 =1绑定
	 */
	public void authorize(Platform plat, int type) {
		this.type = type;
		if (plat != null) {
			// A still-valid authorization is removed first, so the user authorizes again instead
			// of reusing the cached account.
			if (plat.isAuthValid()) {
				plat.removeAccount(true);
			}
			 showProgressDialog(mContext, "登录中", true, null);
			 plat.SSOSetting(false);
			 plat.setPlatformActionListener(this);
			 // Requesting the profile starts authorization, and the outcome arrives on this
			 // object's onComplete, onError or onCancel.
			 plat.showUser(null);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> map) {
		disProgressDialog();
		// Only the profile action is handled; any other completed action just dismisses the HUD.
		if (action == Platform.ACTION_USER_INFOR) {
			platDB = platform.getDb();
			//通过DB获取各种数据
			if(platform.getName().equals(Wechat.NAME)){//微信
				String token =  platDB.getToken();
				String openid = platDB.getUserId();
				String unionid = platDB.getUserName();
				String sex = platDB.getUserGender();
				String imgurl = platDB.getUserIcon();
				Logger.getLogger("ShareUtil").d("ShareUtil weixin:"+openid);
				String sex_code = "0";
				if("m".equals(sex)){
					sex_code = "1";
				}
				String reg_address = "";
				switch(type){
				case 0://登陆
					CoreService.getInstance().getLoginManager().loginTencent("wechat", openid, token,reg_address);
					break;
				case 1://绑定
					CoreService.getInstance().getLoginManager().bindTencent("wechat", openid, token);
					break;
				}
			}else if(platform.getName().equals(QQ.NAME)){//QQ
				String token =  platDB.getToken();
				String openid = platDB.getUserId();
				Logger.getLogger("ShareUtil").d("ShareUtil QQ:"+openid);
				String name = map.get("nickname").toString();
				String gender = map.get("gender").toString();
				String figureurl_qq_2 = map.get("figureurl_qq_2").toString();
				String city = map.get("city").toString();
				String province = map.get("province").toString();
				switch(type){
				case 0://登陆
					// WeChat logins pass an empty address. QQ joins province and city with no
					// separator, so "Guangdong" and "Shenzhen" give "GuangdongShenzhen".
					CoreService.getInstance().getLoginManager().loginTencent("qq", openid, token,province+city);
					break;
				case 1://绑定
					CoreService.getInstance().getLoginManager().bindTencent("qq", openid, token);
					break;
				}
			}
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		disProgressDialog();
		Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		disProgressDialog();
		Toast.makeText(mContext, "取消登录", Toast.LENGTH_SHORT).show();
	}
	
	public void showProgressDialog(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// A new HUD is created only when none exists or the last one is no longer showing, so
		// repeated calls do not stack dialogs.
		if(this.progressDialog == null || (this.progressDialog != null && !this.progressDialog.isShowing())) {
			progressDialog = ProgressHUD.show(context, message, cancelable, cancelListener);
		}
	}
	
	public  void disProgressDialog() {
		if(this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}
	
	/**
	 * Share results go to this separate listener, so they show status toasts and never reach the
	 * outer onComplete login path.
	 */
	class OnekeyShareCallback implements PlatformActionListener{
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> map) {
			Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(Platform platform, int action) {
			Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
		}
		
	}
}
