/*
 * Shows a nearby station that arrives in the intent as a serialized Oil under "oil", and plans a
 * route to it. initViews fills the name, address and phone and registers the location listener.
 * The navigation button sets toGps and starts location, and the listener then plans one route and
 * offers to open GPSUI. onDestroy removes the listener.
 */
package com.bradano.youling.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.manager.LocationManager;
import com.bradano.youling.manager.NaviManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 加油站附近的油站详情
 */
@ContentView(R.layout.ui_details_nearby)
public class OilDetailsNearbyUI extends BaseUI {

	@ViewInject(R.id.name)
	TextView name;
	
	/**
	 * 地址
	 */
	@ViewInject(R.id.address)
	TextView address;
	
	/**
	 * 电话
	 */
	@ViewInject(R.id.phone)
	TextView phone;
	
	/**
	 * 油站对象
	 */
	private Oil oil;
	
	@OnClick(R.id.goGps)
	public void goGpsClick(View v) {
		// A null location list only shows a toast. Cancelling the loading dialog clears toGps, so
		// a later fix is ignored.
		if(oil.getLocation() == null) {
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
			// A non-null city marks a usable fix; clearing the flag first stops repeated callbacks
			// from planning twice.
			if(location.getCity() != null && toGps) {
				toGps = false;
				
				// Element 0 goes in the target longitude slot and element 1 in the latitude slot.
				NaviManager.toGps(location.getLongitude(), location.getLatitude(), oil.getLocation().get(0), oil.getLocation().get(1), new NaviManager.PathPlanningListener() {
					
					@Override
					public void pathPlanningResult(int isSucess, String message) {
						closeLoadingDialog();
						// A result of 1 shows a confirm dialog whose positive button opens GPSUI
						// and whose negative button just closes it; other results show the
						// message.
						if (1 == isSucess) {
							new AlertDialog.Builder(OilDetailsNearbyUI.this).setTitle("目的地:")
							.setMessage(oil.getTitle())
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int whichButton) {
									openActivity(GPSUI.class);
									}
								}).setNegativeButton("取消",null).create().show();
						}else{
							showToast(message);
						}
					}
				}, OilDetailsNearbyUI.this);
			}
		}
	};
	
	private boolean toGps;
	
	@Override
	protected void onDestroy() {
		LocationManager.removeLocationListener(locationListener);
		super.onDestroy();
	}
	
	@Override
	public void initViews() {
		setTitleText("油站详情");
		LocationManager.addLocationListener(locationListener);
		// Every later method reads oil, so it must be set here before the first tap.
		oil = (Oil) getIntent().getSerializableExtra("oil");
		NaviManager.init(this, TAG);
		name.setText(oil.getTitle());
		address.setText("地址:\t" + oil.getAddress());
		phone.setText("电话:\t" + oil.getPhone());
	}

	

}
