/*
 * Finds nearby favorable stations for online top-up, based on the device location. initViews shows
 * a cancellable loading dialog and registers for location updates. The first fix that arrives
 * while the dialog is still up starts a single nearby search, and its result fills the list and
 * closes the dialog. Cancelling the dialog finishes the activity, and onDestroy unregisters the
 * location listener.
 */
package com.bradano.youling.ui;

import android.content.DialogInterface;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.bradano.youling.R;
import com.bradano.youling.adapter.OnLineAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.manager.LocationManager;
import com.bradano.youling.manager.SearchNearbyManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(R.layout.ui_info_online)
public class InfoOnLineUI extends BaseUI {

	private OnLineAdapter adapter;
	@ViewInject(R.id.listView)
	ListView listView;
	/**
	 * Makes sure only the first location fix starts a search; later fixes are ignored.
	 */
	private boolean isFirst = true;
	
	private LocationManager.LocationChangeListener locatinListener = new LocationManager.LocationChangeListener() {
		
		@Override
		public void onLocationChange(BDLocation location) {
			// The loadingIsShowing check stops a fix that arrives after the dialog was cancelled
			// from starting a search.
			if (isFirst && loadingIsShowing()) {
				isFirst = false;
				SearchNearbyManager manager = new SearchNearbyManager(searchResult, TAG);
				// Longitude is passed before latitude.
				manager.searchNearbyFavorable(location.getLongitude(), location.getLatitude());
			}
		}
	};
	
	private SearchNearbyManager.SearchResultListener searchResult = new SearchNearbyManager.SearchResultListener() {
		
		@Override
		public void onNeaybyOil(List<PoiInfo> infos, int totalNum, int totalPage, int currentPage) {
			
		}
		
		@Override
		public void onNeaybyFavorable(List<Oil> oils) {
			// Both success and failure close the dialog, so it does not stay open after the search
			// ends.
			closeLoadingDialog();
			adapter = new OnLineAdapter(InfoOnLineUI.this, oils, 
					R.layout.item_online_topup);
			listView.setAdapter(adapter);
		}
		
		@Override
		public void onFailure(String error) {
			closeLoadingDialog();
			showToast(error);
		}
	};
	
	@Override
	protected void onDestroy() {
		// LocationManager holds its listeners statically, so removing this one stops location
		// fixes from reaching a finished activity.
		LocationManager.removeLocationListener(locatinListener);
		super.onDestroy();
	}
	
	@Override
	public void initViews() {
		setTitleText("在线充值");
		showLoadingDialog(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		LocationManager.addLocationListener(locatinListener);
		LocationManager.startLocation();
	}

}
