/*
 * Shows the signed-in user's favorited oil stations in a swipeable list. initViews posts the user
 * id, and the success callback parses the JSON into OilStationBean items and installs a
 * CollectionAdapter, or shows a toast when the parsed list is null or empty. A left swipe reveals
 * a single delete button, and its click hands the row position to the adapter. Tapping a row
 * converts the bean into an Oil and opens DetailsUI with it.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.reflect.TypeToken;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.CollectionAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.bean.OilStationBean;
import com.bradano.youling.utils.CommonUtil;
import com.bradano.youling.utils.DisplayUtil;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

@ContentView(R.layout.ui_info_collection)
public class InfoCollectionUI extends BaseUI {

	@ViewInject(R.id.listView)
	SwipeMenuListView listView; 
	
	/**
	 * Stays null until the first non-empty response arrives; row clicks and swipe deletes can only
	 * happen after that, because the list has no adapter and therefore no rows before it.
	 */
	private CollectionAdapter adapter;
	private SwipeMenuListView.OnMenuItemClickListener deleteListener = new SwipeMenuListView.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// The adapter's deleteBean gets the swiped row's position; the menu index is ignored
			// because the menu holds only one button.
			adapter.deleteBean(position);
			return false;
		}
	};
	
	@OnItemClick(R.id.listView)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bean is copied field by field into an Oil, because DetailsUI receives an Oil and not
		// an OilStationBean.
		OilStationBean bean = adapter.getItem(position);
		Oil oil = new Oil();
		oil.setOil_pkid(bean.getPkid());
		oil.setTitle(bean.getRealname());
		oil.setLogo_pic(bean.getPic());
		oil.setPhone(bean.getPhone());
		oil.setProvince(bean.getProvince());
		oil.setCity(bean.getCity());
		oil.setAddress(bean.getAddress());
		// The score arrives as a string and must be a plain integer such as "4"; parseInt throws
		// on null or on values like "4.5".
		oil.setScore(Integer.parseInt(bean.getScore()));
		// Longitude is joined before latitude with a comma, so 113.26 and 23.13 become
		// "113.26,23.13", and that string is handed to getStringList to build the location.
		oil.setLocation(CommonUtil.getStringList(bean.getShoplo()+","+bean.getShopla()));
		// Every station opened from this screen comes from the collection list, so the flag is set
		// to 1 unconditionally.
		oil.setIsFavorable(1);
		Intent intent = new Intent(this, DetailsUI.class);
		intent.putExtra("oil", oil);
		startActivity(intent);
	}
	
	
	private void getCollectionList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", MyApplication.myInfo.getId());
		addLoadingFinishPostRequest("http://service.example/WebApp.asmx/Get_OilFav_ByUser", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<OilStationBean> collections = JsonUtil.getList(TAG, responseInfo.result,
						new TypeToken<List<OilStationBean>>(){});
				// Null and empty results are handled the same way: only a toast is shown and no
				// adapter is set.
				if (collections == null || collections.size() == 0) {
					showToast("您还没有收藏的油站");
				} else {
					adapter = new CollectionAdapter(InfoCollectionUI.this, collections, 
							R.layout.item_oil_station);
					listView.setAdapter(adapter);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	/**
	 * The list calls create for each row's menu, and each call yields one orange delete button
	 * with a white title of size 16.
	 */
	public SwipeMenuCreator getSwipeMenuBtn() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(R.color.orange);
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.WHITE);
				// 90dp is converted to pixels for the screen density, so a density of 3.0 gives
				// 270px.
				deleteItem.setWidth(DisplayUtil.dp2px(InfoCollectionUI.this,90));
				menu.addMenuItem(deleteItem);
			}
		};
		return creator;
	}
	
	@Override
	public void initViews() {
		setTitleText("我的收藏");
		getCollectionList();
		// The menu creator, click listener and left swipe direction are set right after the
		// request starts, and the request completes asynchronously, so all three are in place
		// before the callback installs the adapter.
		listView.setMenuCreator(getSwipeMenuBtn());
		listView.setOnMenuItemClickListener(deleteListener);
		listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
	}

}
