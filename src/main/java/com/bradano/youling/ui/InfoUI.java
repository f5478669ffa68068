/*
 * Shows the signed-in user's profile and lets the user replace the avatar. The profile comes from
 * the cached MyApplication.userInfo, or is fetched and cached when that is null. The edit button
 * opens InfoEditUI and redraws the profile when it returns. An avatar change runs in order: the
 * CropHintDialog choice, then a camera or gallery result, then a square crop, then a file upload,
 * then a second request that stores the new picture path. The fields camearFile, cropFile and http
 * carry that state across the activity results and callbacks.
 */
package com.bradano.youling.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CheckModel;
import com.bradano.youling.bean.InfoBean;
import com.bradano.youling.bean.UpHeadBean;
import com.bradano.youling.dialog.CropHintDialog;
import com.bradano.youling.manager.HeadManager;
import com.bradano.youling.utils.BitmapUtil;
import com.bradano.youling.utils.FileUtils;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.List;

@ContentView(R.layout.ui_info)
public class InfoUI extends BaseUI {

	@ViewInject(R.id.head)
	ImageView head;

	@ViewInject(R.id.nickName)
	TextView nickName;

	@ViewInject(R.id.sex)
	TextView sex;
	
	
	 @ViewInject(R.id.address)

        TextView address;
	
	@ViewInject(R.id.QQ)
	TextView QQ;
	
	@ViewInject(R.id.wechat)
	TextView wechat;
	
	@ViewInject(R.id.email)
     TextView email;

	@ViewInject(R.id.infoLayout)
	View infoLayout;

	/**
	 * Request code for InfoEditUI; onActivityResult also needs result code 1 before it refreshes
	 * the profile.
	 */
	private final int RequestCode = 1;

	/**
	 * These three codes route the avatar steps in onActivityResult, and each must differ from
	 * RequestCode, which is checked first.
	 */
	private final int PICK_REQUEST = 101;
	private final int CAMERA_REQUEST = 102;
	private final int CROP_REQUEST = 103;

	/**
	 * Set just before the camera launches and read again when its result arrives, so it must live
	 * in a field across the activity round trip.
	 */
	private File camearFile;
	/**
	 * Crop output file; it is the file actually uploaded, and it is deleted when the crop is
	 * cancelled or either request fails.
	 */
	private File cropFile;

	/**
	 * Handle of the most recent upload request; saveHead overwrites it, so cancelling the loading
	 * dialog targets whichever request is currently running.
	 */
	private int http;

	@OnClick(R.id.headLayout)
	public void headClick(View v) {
		CropHintDialog.showDialog(this, new CropHintDialog.BtnListener() {

			@Override
			public void camera() {
				Intent captrueIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				camearFile = FileUtils.getImageFile();

				// With EXTRA_OUTPUT the camera writes the full image to camearFile, and the
				// CAMERA_REQUEST branch crops that file.
				captrueIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(camearFile));
				startActivityForResult(captrueIntent, CAMERA_REQUEST);
			}

			@Override
			public void imageStore() {
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);

				// 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
				pickIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(pickIntent, PICK_REQUEST);
			}
		});
	}

	private View.OnClickListener rightListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			openActivityForResult(InfoEditUI.class, RequestCode);
		}
	};

	/**
	 * Registered in initViews and removed in onDestroy; keeps this screen's avatar in step with
	 * bitmaps delivered through HeadManager.
	 */
	private HeadManager.HeadImageChange headListener = new HeadManager.HeadImageChange() {

		@Override
		public void headImageChange(Bitmap bitmap) {
			head.setImageBitmap(bitmap);
		}
	};

	// 加载用户数据
	private void loadUserInfo() {
		RequestParams params = new RequestParams();

		// Needs MyApplication.myInfo to be non-null, since its id selects the user.
		params.addBodyParameter("userid", MyApplication.myInfo.getId());

		String url = "http://api.sample.example/WebApp.asmx/GetUserInfo";

		addLoadingCanclePostRequest(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				TypeToken<List<InfoBean>> tToken = new TypeToken<List<InfoBean>>() {
				};

				List<InfoBean> beans = JsonUtil.getList(TAG,
						responseInfo.result, tToken);

				// A null or empty list counts as failure; initLayout is not called, so the profile
				// panel is not made visible here.
				if (beans == null || beans.size() == 0) {
					showToast("获取个人资料失败");
					return;
				}

				// Only the first element is used, and it is cached so initViews and the editor's
				// return can skip this request.
				MyApplication.userInfo = beans.get(0);

				initLayout(MyApplication.userInfo);
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	// 初始化布局数据
	private void initLayout(InfoBean bean) {
		// The panel is revealed only once a bean is available to fill it.
		infoLayout.setVisibility(View.VISIBLE);

		BitmapUtil.loadImage(TAG, bean.getPic(), head);
		nickName.setText(bean.getRealname());
		sex.setText(bean.getSex());
		address.setText(bean.getAddress());
		QQ.setText(bean.getQQ());
		wechat.setText(bean.getWechat());
		email.setText(bean.getEmail());
	}

	@Override
	public void initViews() {
		setTitleText("个人资料");

		HeadManager.addChangeListener(headListener);

		setRightTextClickListener(rightListener, "编辑");

		if (MyApplication.userInfo != null) {
			initLayout(MyApplication.userInfo);
		} else {
			loadUserInfo();
		}
	}

	private void goCropImage(Uri uri) {
		// Each crop gets a new file, which replaces the reference to any earlier one.
		cropFile = FileUtils.getImageFile();

		Intent cropImage = new Intent("com.android.camera.action.CROP");

		cropImage.setDataAndType(uri, "image/*");

		// Asks for a 1:1 crop scaled to 50 by 50 pixels. The result is written to cropFile, and
		// with return-data it is also returned as a bitmap in the extras.
		cropImage.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		cropImage.putExtra("aspectX", 1);
		cropImage.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		cropImage.putExtra("outputX", 50);
		cropImage.putExtra("outputY", 50);

		cropImage.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		cropImage.putExtra("return-data", true);

		startActivityForResult(cropImage, CROP_REQUEST);
	}

	// 上传头像
	private void upLoadingHead(final Bitmap bitmap) {
		// Cancelling the loading dialog cancels the request whose handle is in http at that
		// moment.
		showLoadingDialog(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancleHTTP(http);
			}
		});

		RequestParams params = new RequestParams();

		// The cropped file is uploaded as PNG form data; the bitmap is shown only after both
		// requests succeed.
		params.addBodyParameter("Filedata", cropFile,
				"image/png");

		String url = "http://api.sample.example//uploadtool/upload.aspx";

		http = addPostRequest(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				UpHeadBean headBean = JsonUtil.getBean(responseInfo.result,
						UpHeadBean.class);
				String status = headBean.getStatus();

				// On success the loading dialog stays open while saveHead sends the returned image
				// path; on any other status the dialog closes and the server's message is shown.
				if ("success".equals(status)) {
					saveHead(bitmap, headBean.getBigimg());
				} else {
					closeLoadingDialog();
					cropFile.delete();
					showToast(headBean.getContent());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				cropFile.delete();
				closeLoadingDialog();
			}
		});
	}

	// 保存头像到服务器
	private void saveHead(final Bitmap bitmap, final String picPath) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", MyApplication.myInfo.getId());
		// Reads MyApplication.userInfo, so it must already have been set by loadUserInfo or
		// elsewhere.
		params.addBodyParameter("old_pic", MyApplication.userInfo.getPic());
		params.addBodyParameter("new_pic", picPath);

		String url = "http://api.sample.example/WebApp.asmx/EditLogoImg";

		http = addPostRequest(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Closes the dialog that upLoadingHead opened, which ends the two-request chain.
				closeLoadingDialog();

				CheckModel headModel = JsonUtil.getBean(TAG,
						responseInfo.result, CheckModel.class);

				String state = headModel.getStatus();

				if ("success".equals(state)) {
					// Both cached beans get the new path so later screens see it, then the bitmap
					// goes to this view and to HeadManager.
					MyApplication.myInfo.setPic(picPath);
					MyApplication.userInfo.setPic(picPath);

					head.setImageBitmap(bitmap);

					HeadManager.pulishHeadImage(bitmap);

					cropFile.delete();

				} else
					showToast("保存头像失败");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				cropFile.delete();
				closeLoadingDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 is not RESULT_OK (-1), so the editor must set 1 explicitly for the profile
		// to be redrawn from the cache or fetched again.
		if (RequestCode == requestCode && 1 == resultCode) {

			if (MyApplication.userInfo != null) {

				initLayout(MyApplication.userInfo);
			} else {
				loadUserInfo();
			}

		} else {
			// In the avatar branches, any result other than RESULT_CANCELED is treated as success.
			switch (requestCode) {
			case PICK_REQUEST:

				if (resultCode != RESULT_CANCELED) {
					Uri uri = data.getData();
					goCropImage(uri);
				}

				break;
			case CAMERA_REQUEST:
				// A cancelled capture deletes the file reserved for it, so no leftover file
				// remains.
				if (resultCode != RESULT_CANCELED)
					goCropImage(Uri.fromFile(camearFile));
				else
					camearFile.delete();
				break;
			case CROP_REQUEST:
				if (resultCode != RESULT_CANCELED) {
					// The bitmap comes from the "data" extra that return-data requested in
					// goCropImage.
					Bitmap bitmap = data.getExtras().getParcelable("data");
					upLoadingHead(bitmap);
				} else
					cropFile.delete();

				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so HeadManager does not keep calling into the
		// destroyed screen.
		HeadManager.removeChangeListener(headListener);

		super.onDestroy();
	}
}
