/*
 * Shows one fuel station, received as a serialized Oil extra. The user can switch between a
 * promotions list and a web page of details, mark the station as collected, and start navigation.
 * initViews fills the header and asks for pay parameters. For favorable stations it either checks
 * the collected state (when logged in) or opens the promotions tab directly; checkCollect's
 * success path also opens that tab. chooseBtn records the active tab, and the tab loaders and
 * async callbacks check it so a late response only draws into the panel still chosen. Navigation
 * waits for a location fix: goGpsClick sets toGps and starts location, and locationListener
 * consumes that flag.
 */
package com.bradano.youling.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.bradano.youling.AppManager;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.FavorableAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CheckModel;
import com.bradano.youling.bean.FavorableBean;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.bean.OrderParamsBean;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ui_details)
public class DetailsUI extends BaseUI {
	@ViewInject(R.id.oilImage)
	ImageView oilImage;
	@ViewInject(R.id.name)
	TextView name;
	@ViewInject(R.id.address)
	TextView address;
	@ViewInject(R.id.phone)
	TextView phone;
	@ViewInject(R.id.appraiseView)
	AppraiseView appraiseView;
	@ViewInject(R.id.appraiseText)
	TextView appraiseText;
	@ViewInject(R.id.webView)
	WebView webView;
	@ViewInject(R.id.listView)
	ListView listView;
	@ViewInject(R.id.loadingLayout)
	View loadingLayout;
	@ViewInject(R.id.noLayout)
	View noLayout;
	@ViewInject(R.id.detailsLine)
	View detailsLine;
	@ViewInject(R.id.detailsText)
	TextView detailsText;
	@ViewInject(R.id.favorableLine)
	View favorableLine;
	@ViewInject(R.id.favorableText)
	TextView favorableText;
	@ViewInject(R.id.collection)
	HomeTabButton collection;
	@ViewInject(R.id.contentLayout)
	View contentLayout;
	@ViewInject(R.id.chooseLayout)
	View chooseLayout;
	@ViewInject(R.id.payMethodHint)
	TextView payMethodHint;
	@ViewInject(R.id.payMethodHintLine)
	View payMethodHintLine;

	/**
	 * Tab codes stored in chooseBtn. chooseBtn starts at 0, so neither tab counts as chosen until
	 * getFavorable or getWebView first runs.
	 */
	private final int favorableBtn = 1;
	private final int detailsBtn = 2;
	private int chooseBtn;
	private Oil oil;
	/**
	 * Promotions for this station, fetched once and then reused. Null means not fetched yet; an
	 * empty list means the server returned none or a body that did not parse.
	 */
	private List<FavorableBean> oilFavorables;
	private FavorableAdapter favorableAdapter;
	/**
	 * webLoadOK records a load that finished without error, so reopening the details tab shows the
	 * page without reloading. webLoadError is set by onReceivedError and read in onPageFinished to
	 * decide webLoadOK.
	 */
	private boolean webLoadOK = false;
	private boolean webLoadError;

	@OnClick(R.id.goGps)
	public void goGpsClick(View v) {
		// Navigation needs the station coordinates; the listener later passes index 0 and index 1
		// of this list after the user's longitude and latitude.
		if (oil.getLocation() == null) {
			showToast("获取目标位置失败");
		} else {
			// The flag tells the location listener that the next fix with a city should start path
			// planning. Cancelling the loading dialog clears it, so a fix arriving later does
			// nothing.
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

	@OnClick({ R.id.favorableText, R.id.detailsText })
	public void chooseClick(View v) {
		switch (v.getId()) {
		case R.id.favorableText:
			getFavorable();
			break;
		case R.id.detailsText:
			getWebView();
			break;
		}
	}

	/**
	 * Opens the payment screen for the tapped promotion, passing the bean as an extra.
	 * favorableAdapter exists here because the list is only shown after initFavorableLayout builds
	 * it.
	 */
	@OnItemClick(R.id.listView)
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		FavorableBean favorable = favorableAdapter.getItem(position);
		Intent intent = new Intent(this, PayFavorableUI.class);
		intent.putExtra("favorable", favorable);
		startActivity(intent);
	}

	@OnClick(R.id.collection)
	public void onCheckedChanged(View v) {
		// The button's current state decides the action: a checked button sends the remove request
		// and an unchecked one sends the add. The check state itself changes only after the server
		// answers success.
		if (collection.isChecked()) {
			cancelCollect();
		} else {
			if (AppManager.isLogin) {
				collection();
			} else {
				// When logged out, the add is deferred: LoginManager holds the callback and the
				// login screen is opened, so collection runs after login.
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

	/**
	 * Asks the server to remove this station from the user's collection. A success status unchecks
	 * the button, any other parsed status shows the server content, and an unparsable body changes
	 * nothing.
	 */
	private void cancelCollect() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", MyApplication.myInfo.getId());
		params.addBodyParameter("pkid", oil.getOil_pkid());
		addLoadingCanclePostRequest(
				"http://service.example/WebApp.asmx/deloilfav2", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CheckModel model = JsonUtil.getBean(TAG,
								responseInfo.result, CheckModel.class);
						if (model != null && "success".equals(model.getStatus())) {
							collection.setCheck(false);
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
	 * Sends the add request through the same request helper as cancelCollect. The user id comes
	 * from MyApplication.myInfo, which callers reach only when AppManager.isLogin is true or after
	 * login.
	 */
	private void collection() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Oil_PKID", oil.getOil_pkid());
		params.addBodyParameter("UserID", MyApplication.myInfo.getId());
		addLoadingCanclePostRequest(
				"http://service.example/WebApp.asmx/Add_OilFav_ByUser",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CheckModel model = JsonUtil.getBean(TAG,
								responseInfo.result, CheckModel.class);
						// Only a "success" status marks the station as collected. Any other status
						// shows the server text.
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
	 * 隐藏下面的页面
	 */
	private void hintBottomLayout() {
		webView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		noLayout.setVisibility(View.GONE);
	}

	/**
	 * Draws the promotions panel only if the promotions tab is still chosen, so a response that
	 * arrives after the user moved to details is cached but not shown. Each call builds a new
	 * adapter around oilFavorables.
	 */
	private void initFavorableLayout(boolean success) {
		if (chooseBtn == favorableBtn) {
			hintBottomLayout();
			if (oilFavorables.size() > 0) {
				// 有优惠
				listView.setVisibility(View.VISIBLE);
				favorableAdapter = new FavorableAdapter(DetailsUI.this,
						oilFavorables, R.layout.item_oil_favorable);
				listView.setAdapter(favorableAdapter);
			} else {
				noLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void getFavorable() {
		// Tapping the active tab again does nothing. Switching first hides every panel, swaps the
		// highlight colours and lines, then shows the loading panel until initFavorableLayout
		// replaces it.
		if (chooseBtn != favorableBtn) {
			hintBottomLayout();
			chooseBtn = favorableBtn;
			detailsText.setTextColor(getResources().getColor(R.color.textColor1));
			detailsLine.setVisibility(View.GONE);
			favorableText.setTextColor(getResources().getColor(R.color.orange));
			favorableLine.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			// The request is sent only the first time; later switches reuse the cached list and
			// draw at once.
			if (oilFavorables == null) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("Oil_PKID", oil.getOil_pkid());
				addPostRequest(
						"http://service.example/WebApp.asmx/GetMoneyPromoList",
						params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								oilFavorables = JsonUtil
										.getList(
												TAG,
												responseInfo.result,
												new TypeToken<List<FavorableBean>>() {
												});
								// A null parse result becomes an empty list, so the cache counts
								// as loaded and the empty panel is shown instead of refetching on
								// the next switch.
								if (oilFavorables == null) {
									oilFavorables = new ArrayList<FavorableBean>();
								}
								initFavorableLayout(true);
							}

							@Override
							public void onFailure(HttpException e, String msg) {
							}
						});
			} else {
				initFavorableLayout(true);
			}
		}
	}

	private void getWebView() {
		// Same guard as getFavorable. A page already loaded without error is simply made visible.
		// Otherwise the loading panel shows and the page is requested again with the error flag
		// reset; MyWebViewClient swaps the panels when it finishes.
		if (chooseBtn != detailsBtn) {
			hintBottomLayout();
			chooseBtn = detailsBtn;
			favorableText.setTextColor(getResources().getColor(R.color.textColor1));
			favorableLine.setVisibility(View.GONE);
			detailsText.setTextColor(getResources().getColor(R.color.orange));
			detailsLine.setVisibility(View.VISIBLE);
			if (webLoadOK) {
				webView.setVisibility(View.VISIBLE);
			} else {
				loadingLayout.setVisibility(View.VISIBLE);
				webLoadError = false;
				String url = "http://service.example/AjaxHtmlByOil.aspx?pkid="
						+ oil.getOil_pkid();
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * Fetches this station's pay parameters only to decide whether the pay method hint is shown.
	 * The hint and its line appear when the response does not parse to a list.
	 */
	private void getPayMethod() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pkid", oil.getOil_pkid());
		addLoadingCanclePostRequest(
				"http://service.example/WebApp.asmx/GetPayParmByOil",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						List<OrderParamsBean> payModels = JsonUtil.getList(
								TAG, responseInfo.result,
								new TypeToken<List<OrderParamsBean>>() {
								});
						if (payModels == null) {
							payMethodHint.setVisibility(View.VISIBLE);
							payMethodHintLine.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * 查询是否收藏了该站
	 */
	private void checkCollect() {
		// Asks the server whether the logged-in user has collected this station; a success status
		// checks the button. Any parsed response then reveals the content and tab bar and opens
		// the promotions tab, the same follow-up initViews does directly when logged out. A
		// failure or unparsable body leaves those layouts as they were.
		RequestParams params = new RequestParams();
		params.addBodyParameter("OilPKID", oil.getOil_pkid());
		params.addBodyParameter("UserID", MyApplication.myInfo.getId());
		addLoadingFinishPostRequest(
				"http://service.example/WebApp.asmx/Check_OilFav_ByUser",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CheckModel checkCollectModel = JsonUtil.getBean(TAG,
								responseInfo.result, CheckModel.class);
						if (checkCollectModel != null) {
							if ("success".equals(checkCollectModel.getStatus())) {
								collection.setCheck(true);
							}
							contentLayout.setVisibility(View.VISIBLE);
							chooseLayout.setVisibility(View.VISIBLE);
							getFavorable();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener added in initViews, so location updates stop reaching this
		// screen once it is destroyed.
		LocationManager.removeLocationListener(locationListener);
		super.onDestroy();
	}

	@Override
	public void initViews() {
		setTitleText("油站详情");
		LocationManager.addLocationListener(locationListener);
		// The station must arrive as a serialized extra named oil; every later step and callback
		// reads this field.
		oil = (Oil) getIntent().getSerializableExtra("oil");
		BitmapUtil.xUtilImageLoad(this, oilImage, oil.getLogo_pic());
		name.setText(oil.getTitle());
		address.setText("地址:\t" + oil.getAddress());
		phone.setText("电话:\t" + oil.getPhone());
		webView.setWebViewClient(new MyWebViewClient());
		// Runs for every station, whatever the favorable branch below decides.
		getPayMethod();
		// Only stations whose isFavorable is 1 show the rating, the collect button and the tab
		// bar. For others only the content layout appears, and no tab is opened.
		if (1 == oil.getIsFavorable()) {
			appraiseView.setVisibility(View.VISIBLE);
			appraiseText.setVisibility(View.VISIBLE);
			collection.setVisibility(View.VISIBLE);
			appraiseView.setFraction(oil.getScore());
			appraiseText.setText(oil.getScore() + "分");
			if (AppManager.isLogin) {
				checkCollect();
			} else {
				contentLayout.setVisibility(View.VISIBLE);
				chooseLayout.setVisibility(View.VISIBLE);
				getFavorable();
			}
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			collection.setVisibility(View.GONE);
			appraiseView.setVisibility(View.GONE);
			appraiseText.setVisibility(View.GONE);
		}
		NaviManager.init(this, TAG);
	}

	/**
	 * Follows the details page load and swaps the loading panel for the page once it is ready.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Marks the page as loaded so later tab switches skip the reload, unless
			// onReceivedError came first. The page shows only while its tab is chosen.
			webLoadOK = !webLoadError;
			if (webLoadOK && chooseBtn == detailsBtn) {
				webView.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// If onPageFinished then runs for the same load, it leaves webLoadOK false, so the
			// next switch to the details tab requests the page again.
			webLoadError = true;
			loadingLayout.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
		}
	}

	private boolean toGps;
	/**
	 * Stays registered with LocationManager for the life of the screen. It acts only when a
	 * goGpsClick is pending and the fix carries a city, and it clears toGps before planning so one
	 * click plans one route.
	 */
	private LocationManager.LocationChangeListener locationListener = new LocationManager.LocationChangeListener() {
		@Override
		public void onLocationChange(BDLocation location) {
			if (location.getCity() != null) {
				if (toGps) {
					toGps = false;
					NaviManager.toGps(location.getLongitude(),
							location.getLatitude(), oil.getLocation().get(0),
							oil.getLocation().get(1), new NaviManager.PathPlanningListener() {

								@Override
								public void pathPlanningResult(int code,
										String msg) {
									closeLoadingDialog();
									// Code 1 is treated as a planned route: the user confirms the
									// destination before the GPS screen opens. Any other code
									// shows the returned message.
									if (1 == code) {
										new AlertDialog.Builder(DetailsUI.this)
												.setTitle("目的地:")
												.setMessage(oil.getTitle())
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
																openActivity(GPSUI.class);
															}
														})
												.setNegativeButton(
														"取消",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
															}
														}).create().show();
									} else {
										showToast(msg);
									}
								}
							}, DetailsUI.this);
				}
			}
		}
	};
}
