/*
 * Lets the user edit their profile and save it to the server. initViews fills the form from
 * MyApplication.userInfo and wires the title's right-hand button to rightListener. Sex is picked
 * from a dialog list and kept in chooseSex rather than read from a widget. Saving copies every
 * field into member variables, turns null or empty values into empty strings, checks any non-empty
 * email, and posts the values. On a success status the same values are written back into userInfo
 * and the screen finishes with result code 1.
 */
package com.bradano.youling.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.SexAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CheckModel;
import com.bradano.youling.utils.CheckUtil;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ui_infoedit)
public class InfoEditUI extends BaseUI {
	
	@ViewInject(R.id.nickName)
	EditText nickNameEdit;
	@ViewInject(R.id.sex)
	TextView sexText;
	@ViewInject(R.id.address)
	EditText addressEdit;
	@ViewInject(R.id.QQ)
	EditText QQEdit;
	@ViewInject(R.id.wechat)
	EditText wechatEdit;
	@ViewInject(R.id.email)
	EditText emailEdit;
	
	/**
	 * These hold the values of the latest save attempt; the success callback reads them to update
	 * userInfo, so they match what was posted.
	 */
	private String nickName;
	private String sex;
	private String address;
	private String QQ;
	private String wechat;
	private String email;
	
	/**
	 * Holds the current sex choice, taken from userInfo at start or from the dialog; it stays null
	 * if neither source supplied one.
	 */
	private String chooseSex;
	private SexAdapter adapter;
	
	@OnClick(R.id.sex)
	public void sexClick(View v) {
		// The two-item adapter is built on the first click and reused by every later dialog.
		if (adapter == null) {
			List<String> sexs = new ArrayList<String>();
			sexs.add("男");
			sexs.add("女");
			adapter = new SexAdapter(this, sexs,
					R.layout.item_oiltype);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int position) {
				// The picked label is stored and shown with the same prefix that initViews uses,
				// but it is only sent when the user saves.
				chooseSex = adapter.getItem(position);
				sexText.setText("性别:\t"+ chooseSex);
			}
		});
		builder.show();
	}
	
	private View.OnClickListener rightListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			RequestParams params = new RequestParams();
			nickName = nickNameEdit.getText().toString();
			sex = chooseSex;
			address = addressEdit.getText().toString();
			QQ = QQEdit.getText().toString();
			wechat = wechatEdit.getText().toString();
			email = emailEdit.getText().toString();
			// TextUtils.isEmpty is true for null as well as "", so every field is posted as a
			// string and never as null; for sex this covers a profile with no value and no dialog
			// pick.
			if (TextUtils.isEmpty(nickName)) {
				nickName = "";
			} 
			if (TextUtils.isEmpty(sex)) {
				sex = "";
			} 
			if (TextUtils.isEmpty(address)) {
				address = "";
			}
			if (TextUtils.isEmpty(QQ)) {
				QQ = "";
			}
			if (TextUtils.isEmpty(wechat)) {
				wechat = "";
			}
			if (TextUtils.isEmpty(email)) {
				email = "";
			} else {
				if (!CheckUtil.isEmail(email)) {
					showToast("请输入正确的邮箱");
					return;
				}
			}
			
			params.addBodyParameter("userid", MyApplication.myInfo.getId());
			params.addBodyParameter("realname", nickName);
			params.addBodyParameter("sex", sex);
			params.addBodyParameter("address", address);
			params.addBodyParameter("qq", QQ);
			params.addBodyParameter("wechat", wechat);
			params.addBodyParameter("email", email);
			addLoadingCanclePostRequest("http://service.example/WebApp.asmx/UpdateUserInfo", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The toast always shows the server's content, but only a "success" status
					// updates the local profile and closes the screen; any other status leaves the
					// form open for another try.
					CheckModel model = JsonUtil.getBean(TAG, responseInfo.result, CheckModel.class);
					showToast(model.getContent());
					if ("success".equals(model.getStatus())) {
						// userInfo may be null, which initViews also allows for; in that case only
						// the server copy changes.
						if (MyApplication.userInfo != null) {
							MyApplication.userInfo.setRealname(nickName);
							MyApplication.userInfo.setSex(sex);
							MyApplication.userInfo.setAddress(address);
							MyApplication.userInfo.setQQ(QQ);
							MyApplication.userInfo.setWechat(wechat);
							MyApplication.userInfo.setEmail(email);
						}
						// Result code 1 is set only after a successful save.
						setResult(1);
						finish();
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
		}
	};
	
	@Override
	public void initViews() {
		setTitleText("编辑资料");
		setRightTextClickListener(rightListener, "保存");
		// Without a cached profile the form starts blank and the sex label keeps its layout text.
		if (MyApplication.userInfo != null) {
			chooseSex = MyApplication.userInfo.getSex();
			nickNameEdit.setText(MyApplication.userInfo.getRealname());
			sexText.setText("性别:\t"+chooseSex);
			addressEdit.setText(MyApplication.userInfo.getAddress());
			QQEdit.setText(MyApplication.userInfo.getQQ());
			wechatEdit.setText(MyApplication.userInfo.getWechat());
			emailEdit.setText(MyApplication.userInfo.getEmail());
		}
	}

}
