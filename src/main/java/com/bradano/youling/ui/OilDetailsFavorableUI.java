/*
 * Shows one gas station's details and fills the screen through a chain of POST requests that
 * initViews starts: details, then the favorite check, then the price list, then the pay method and
 * a second detail request at the same time. The loading dialog opened in initViews stays up until
 * a request fails or a late link of the chain closes it, and cancelling it finishes the activity.
 * Navigation takes two steps: the button sets toGps and starts location, and the listener
 * registered in initViews uses that flag once. The favorite button adds or removes the station,
 * going through login first when needed, and the tab row swaps in a fragment that gets the station
 * id.
 */
package com.bradano.youling.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.bradano.youling.AppManager;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.DetailsPriceAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CheckModel;
import com.bradano.youling.bean.OilInfoBean;
import com.bradano.youling.bean.OrderParamsBean;
import com.bradano.youling.bean.PriceListBean;
import com.bradano.youling.dialog.MessageDialog;
import com.bradano.youling.fragment.FmDetailsComment;
import com.bradano.youling.fragment.FmDetailsFavorable;
import com.bradano.youling.fragment.FmDetailsImage;
import com.bradano.youling.manager.LocationManager;
import com.bradano.youling.manager.LoginManager;
import com.bradano.youling.manager.NaviManager;
import com.bradano.youling.utils.BitmapUtil;
import com.bradano.youling.utils.JsonUtil;
import com.bradano.youling.view.AppraiseView;
import com.bradano.youling.view.HomeTabButton;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 加油站详情
 * 
 */
@ContentView(R.layout.ui_details_favorable)
public class OilDetailsFavorableUI extends BaseUI {

	/**
	 * 油站照片
	 */
	@ViewInject(R.id.oilImage)
	ImageView oilImage;
	
	/**
	 * 油站名字
	 */
	@ViewInject(R.id.name)
	TextView name;
	
	/**
	 * 评分view
	 */
	@ViewInject(R.id.appraiseView)
	AppraiseView appraiseView;
	
	/**
	 * 评分
	 */
	@ViewInject(R.id.appraiseText)
	TextView appraiseText;
	
	/**
	 * 油站地址
	 */
	@ViewInject(R.id.address)
	TextView address;

	/**
	 * 油站电话
	 */
	@ViewInject(R.id.phone)
	TextView phone;

	/**
	 * 油站收藏按钮
	 */
	@ViewInject(R.id.collection)
	HomeTabButton collection;
	
	/**
	 * 内容布局
	 */
	@ViewInject(R.id.contentLayout)
	View contentLayout;
	
	/**
	 * 油站id
	 */
	private String oilId;
	
	/**
	 * Needs oilInfo loaded with both target coordinates; otherwise only a toast is shown.
	 * Cancelling the loading dialog clears toGps, so a location fix that arrives later is ignored.
	 */
	@OnClick(R.id.goGps)
	public void goGpsClick(View v) {
		if(oilInfo == null || oilInfo.getShopLa() == null || oilInfo.getShopLo() == null) {
			showToast("获取目标位置失败");
		} else {
			toGps = true;
			showLoadingDialog(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					toGps = false;
				}
			});
			LocationManager.startLocation();
		}
	}

	/**
	 * 定位监听
	 */
	private LocationManager.LocationChangeListener locationListener = new LocationManager.LocationChangeListener() {
		
		@Override
		public void onLocationChange(BDLocation location) {
			// A non-null city is treated as a usable fix. Clearing the flag before planning means
			// repeated location callbacks cannot start a second route.
			if(location.getCity() != null && toGps) {
				toGps = false;
				
				// Argument order is current longitude, current latitude, then target longitude
				// (ShopLo) and target latitude (ShopLa); the activity is passed last.
				NaviManager.toGps(location.getLongitude(), location.getLatitude(), oilInfo.getShopLo(), oilInfo.getShopLa(), new NaviManager.PathPlanningListener() {
					
					@Override
					public void pathPlanningResult(int isSucess, String message) {
						closeLoadingDialog();
						// Only a result of 1 counts as success, and it leads to a confirm dialog
						// that opens GPSUI. Any other value shows the planner's message.
						if (1 == isSucess) {
							new MessageDialog(OilDetailsFavorableUI.this).setTitle("目的地:").setMessage(oilInfo.getRealName()).setConfirmListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									openActivity(GPSUI.class);
								}
							}).show();
						}else{
							showToast(message);
						}
					}
				}, OilDetailsFavorableUI.this);
			}
		}
	};
	
	/**
	 * Set by goGpsClick and cleared either when the dialog is cancelled or when the first usable
	 * fix is taken.
	 */
	private boolean toGps;
	
	@OnClick({R.id.favorableText, R.id.detailsText, R.id.commentText})
	public void chooseClick(View v) {
		switch (v.getId()) {
		case R.id.favorableText:
			// Tapping the tab that is already selected does nothing, so the current fragment is
			// not rebuilt.
			if(chooseBtn != R.id.favorableText) {
				initChooseBtn(R.id.favorableText);	
			}
			break;
		case R.id.detailsText:
			if(chooseBtn != R.id.detailsText) {
				initChooseBtn(R.id.detailsText);
			}
			break;
		case R.id.commentText:
			if(chooseBtn != R.id.commentText) {
				initChooseBtn(R.id.commentText);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 优惠说明
	 */
	@ViewInject(R.id.favorableText)
	TextView favorableText;
	
	/**
	 * 详情
	 */
	@ViewInject(R.id.detailsText)
	TextView detailsText;
	
	/**
	 * 评论
	 */
	@ViewInject(R.id.commentText)
	TextView commentText;
	
	/**
	 * 优惠说明下划线
	 */
	@ViewInject(R.id.favorableLine)
	View favorableLine;
	
	/**
	 * 详情下划线
	 */
	@ViewInject(R.id.detailsLine)
	View detailsLine;
	
	/**
	 * 评论下划线
	 */
	@ViewInject(R.id.commentLine)
	View commentLine;
	
	/**
	 * 当前tab
	 */
	private int chooseBtn;
	
	/**
	 * Stays null until getDetails parses a response, which is why goGpsClick checks it.
	 */
	private OilInfoBean oilInfo;
	
	/**
	 * 获取详情
	 */
	private void getDetails() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Oil_PKID", oilId);
		// First link of the loading chain; its success always moves on to checkCollect.
		addPostRequest("http://203.0.113.10:801/WebApp.asmx/GetOilDetailByID", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				// If parsing yields null, a busy toast is shown but checkCollect still runs below,
				// so the chain goes on with empty header fields.
				oilInfo = JsonUtil.getBean(TAG, responseInfo.result, OilInfoBean.class);
				if(oilInfo == null) {
					showToast("系统繁忙,请稍后再试");
				} else	{
					BitmapUtil.xUtilImageLoad(OilDetailsFavorableUI.this, oilImage, oilInfo.getPic());
					name.setText(oilInfo.getRealName());
					address.setText("地址:\t" + oilInfo.getAddress());
					phone.setText("电话:\t" + oilInfo.getPhone());
					try {
						// The score must parse as an integer, e.g. "4" gives fraction 4 and text
						// "4分". A null or non-numeric score throws, the exception is swallowed,
						// and both rating views stay unchanged.
						appraiseView.setFraction(Integer.parseInt(oilInfo.getScore()));
						appraiseText.setText(oilInfo.getScore() + "分");
					} catch (Exception e) {}
					// The notes view is hidden only for an exact empty string; null notes take the
					// else branch and are passed to setText.
					if(oilInfo.getNotes() != null && oilInfo.getNotes().equals("")) {
						payMethodNotes.setVisibility(View.GONE);
					} else {
						payMethodNotes.setText(oilInfo.getNotes());
					}
				}
				checkCollect();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failure only closes the dialog. The chain stops here, so getPayMethod never
				// makes contentLayout visible.
				closeLoadingDialog();
			}
		});
	}
	
	@OnClick(R.id.collection)
	public void onCheckedChanged(View view) {
		// A checked button means the station is already collected, so a tap removes it. Otherwise
		// it is added, and a logged-out user is sent to LoginUI with collection registered to run
		// after login.
		if (collection.isChecked()) {
			cancelCollect();
		} else {
			if (AppManager.isLogin) {
				collection();
			} else {
				LoginManager.setLoginNext(new LoginManager.LoginNext() {

					@Override
					public void loginNext() {
						collection();
					}
				});
				openActivity(LoginUI.class);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the registration made in initViews, so LocationManager stops calling this
		// activity's listener once it is destroyed.
		LocationManager.removeLocationListener(locationListener);
		super.onDestroy();
	}

	@Override
	public void initViews() {
		// Runs before any NaviManager.toGps call that a navigation tap can trigger.
		NaviManager.init(this, TAG);
		setTitleText("油站详情");
		LocationManager.addLocationListener(locationListener);
		oilId = getIntent().getStringExtra("oilId");
		// Cancelling this first loading dialog closes the whole screen, unlike the navigation
		// dialog, which only clears toGps.
		showLoadingDialog(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		getDetails();
	}
	
	/**
	 * 初始化tab
	 */
	private void initChooseBtn(int btnId) {
		// Saved so that chooseClick can skip taps on the tab that is already active.
		chooseBtn = btnId;
		Fragment fm = null;
		switch (btnId) {
		case R.id.favorableText:
			detailsText.setTextColor(getResources().getColor(R.color.textColor1));
			detailsLine.setVisibility(View.GONE);
			commentText.setTextColor(getResources().getColor(R.color.textColor1));
			commentLine.setVisibility(View.GONE);
			
			favorableText.setTextColor(getResources().getColor(R.color.orange));
			favorableLine.setVisibility(View.VISIBLE);
			fm = new FmDetailsFavorable();
			break;
		case R.id.detailsText:
			favorableText.setTextColor(getResources().getColor(R.color.textColor1));
			favorableLine.setVisibility(View.GONE);
			commentText.setTextColor(getResources().getColor(R.color.textColor1));
			commentLine.setVisibility(View.GONE);
			
			detailsText.setTextColor(getResources().getColor(R.color.orange));
			detailsLine.setVisibility(View.VISIBLE);
			fm = new FmDetailsImage();
			break;
		case R.id.commentText:
			favorableText.setTextColor(getResources().getColor(R.color.textColor1));
			favorableLine.setVisibility(View.GONE);
			detailsText.setTextColor(getResources().getColor(R.color.textColor1));
			detailsLine.setVisibility(View.GONE);
			
			commentText.setTextColor(getResources().getColor(R.color.orange));
			commentLine.setVisibility(View.VISIBLE);
			fm = new FmDetailsComment();
			break;

		default:
			break;
		}
		// Each fragment reads the station id from its arguments under "oilId".
		Bundle bundle = new Bundle();
		bundle.putString("oilId", oilId);
		fm.setArguments(bundle);
		// replace swaps out whatever fragment currently sits in frameLayout.
		getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fm).commit();
	}
	
	/**
	 * 取消收藏
	 */
	private void cancelCollect() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", MyApplication.myInfo.getUserid());
		params.addBodyParameter("pkid", oilId);
		addLoadingCanclePostRequest("http://203.0.113.10:801/WebApp.asmx/deloilfav2", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CheckModel model = JsonUtil.getBean(TAG, responseInfo.result, CheckModel.class);
				if (model == null) {
					return;
				}
				// Only a "success" status unchecks the button; other statuses show the server's
				// content text, and an unparsable response is ignored without a message.
				if ("success".equals(model.getStatus())) {
					collection.setCheck(false);
				}else {
					showToast(model.getContent());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("网络异常,请稍后再试");
			}
		});
	}
	
	/**
	 * 收藏
	 */
	private void collection() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Oil_PKID", oilId);
		params.addBodyParameter("UserID", MyApplication.myInfo.getUserid());
		addLoadingCanclePostRequest("http://203.0.113.10:801/WebApp.asmx/Add_OilFav_ByUser", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CheckModel model = JsonUtil.getBean(TAG, responseInfo.result, CheckModel.class);
				// Only a "success" status marks the station as collected, as in cancelCollect.
				if (model != null && "success".equals(model.getStatus())) {
					collection.setCheck(true);
				} else if (model != null) {
					showToast(model.getContent());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("网络异常,请稍后再试");
			}
		});
	}
	
	/**
	 *  检查是否已收藏
	 */
	private void checkCollect() {
		// Logged-out users skip the request, get an unchecked button and go straight on to the
		// prices. When logged in, an unparsable response stops the chain with a toast.
		if (AppManager.isLogin) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("OilPKID", oilId);
			params.addBodyParameter("UserID", MyApplication.myInfo.getUserid());
			addPostRequest("http://203.0.113.10:801/WebApp.asmx/Check_OilFav_ByUser", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					CheckModel checkCollectModel = JsonUtil.getBean(TAG, responseInfo.result, CheckModel.class);
					if(checkCollectModel == null) {
						closeLoadingDialog();
						showToast("系统繁忙,请稍后再试");
					} else {
						// The favorite button is shown only on this logged-in success path.
						collection.setVisibility(View.VISIBLE);
						// Here "success" means the station is already among the user's favorites.
						if ("success".equals(checkCollectModel.getStatus())) {
							collection.setCheck(true);
						} else {
							collection.setCheck(false);
						}
						getPriceList();
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					closeLoadingDialog();
				}
			});
		} else {
			collection.setCheck(false);
			getPriceList();
		}
	}
	
	/**
	 * 价格列表
	 */
	@ViewInject(R.id.priceList)
	ListView priceList;
	
	/**
	 * 获取价格列表
	 */
	private void getPriceList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("OilUserPKID", oilId);
		addPostRequest("http://203.0.113.10:801/WebApp.asmx/GetOilPriceList", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<PriceListBean> prices = JsonUtil.getList(TAG, responseInfo.result, new TypeToken<List<PriceListBean>>() {});
				// A null or empty list hides both the price list and its divider line.
				if(prices == null || prices.size() == 0) {
					priceListLine.setVisibility(View.GONE);
					priceList.setVisibility(View.GONE);
				} else	{
					DetailsPriceAdapter adapter = new DetailsPriceAdapter(OilDetailsFavorableUI.this, prices, R.layout.item_details_price);
					priceList.setAdapter(adapter);
				}
				// Both requests start together and each closes the loading dialog on its own
				// response.
				getPayMethod();
				getOilDetailInfo();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				closeLoadingDialog();
			}
		});
	}
	
	/**
	 * 价格列表分隔线
	 */
	@ViewInject(R.id.priceListLine)
	View priceListLine;
	
	/**
	 * 支付方式说明
	 */
	@ViewInject(R.id.payMethodHint)
	TextView payMethodHint;
	
	@ViewInject(R.id.payMethodNotes)
	TextView payMethodNotes;
	
	/**
	 * 支付方式说明线
	 */
	@ViewInject(R.id.payMethodHintLine)
	View payMethodHintLine;
	
	/**
	 * 获取支付方式
	 */
	private void getPayMethod() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pkid", oilId);
		addPostRequest("http://203.0.113.10:801/WebApp.asmx/GetPayParmByOil", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeLoadingDialog();
				List<OrderParamsBean> payModels = JsonUtil.getList(TAG, responseInfo.result, new TypeToken<List<OrderParamsBean>>() {});
				// When the first pay entry has type "02", the pay-method hint and its line are
				// hidden; with no entries they stay visible.
				if(payModels != null && payModels.size()>0 && payModels.get(0).getMyPayType().equals("02")) {
					payMethodHint.setVisibility(View.GONE);
					payMethodHintLine.setVisibility(View.GONE);
				}
				
				// The default tab and the content layout appear only here, so the body shows only
				// after the pay-method request succeeds.
				initChooseBtn(R.id.favorableText);
				contentLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				closeLoadingDialog();
			}
		});
	}
	
	
	
	/**
	 * 获取加油站详细
	 */
	private void getOilDetailInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Oil_PKID", oilId);
		// Uses the same endpoint as getDetails, but its response is only logged and closes the
		// dialog.
		addPostRequest("http://203.0.113.10:801/WebApp.asmx/GetOilDetailByID", params, new RequestCallBack<String>() {
	        	@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
	        	closeLoadingDialog();
	        	Log.i("TAG", "responseInfo"+responseInfo.result.toString());
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				closeLoadingDialog();
			}
		});
	}

	

}
