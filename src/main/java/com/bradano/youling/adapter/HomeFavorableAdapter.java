/*
 * Pages recommended stations, one inflated card per page showing name, address, a score widget and
 * a picture. Tapping a card converts its OilStationBean into the Oil that DetailsUI reads from the
 * "oil" extra. Pages are added to and removed from the container by hand, and the card View itself
 * is the page key, which is why isViewFromObject compares by identity.
 */
package com.bradano.youling.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.bean.OilStationBean;
import com.bradano.youling.ui.DetailsUI;
import com.bradano.youling.utils.BitmapUtil;
import com.bradano.youling.utils.CommonUtil;
import com.bradano.youling.view.AppraiseView;

import java.util.List;

/**
 * 首页附近推荐油站，一页一个油站，点击进入油站详情
 */
public class HomeFavorableAdapter extends PagerAdapter {

	private BaseUI context;
	private List<OilStationBean> beans;
	private int layoutId;

	public HomeFavorableAdapter(BaseUI context, List<OilStationBean> beans, int layoutId) {
		this.context = context;
		this.beans = beans;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final OilStationBean bean = beans.get(position);
		View view = LayoutInflater.from(context).inflate(layoutId, container, false);
		// score must be an integer string; for example, "4" gives fraction 4 and the label "4分",
		// while a non-numeric value makes parseInt throw.
		int fraction = Integer.parseInt(bean.getScore());
		((TextView) view.findViewById(R.id.name)).setText(bean.getRealname());
		((TextView) view.findViewById(R.id.address)).setText(bean.getAddress());
		((AppraiseView) view.findViewById(R.id.appraiseView)).setFraction(fraction);
		((TextView) view.findViewById(R.id.appraiseText)).setText(fraction + "分");
		BitmapUtil.xUtilImageLoad(context, (ImageView) view.findViewById(R.id.image), bean.getPic());
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailsUI.class);
				// Oil is Serializable, so it can be carried as an Intent extra.
				intent.putExtra("oil", getOil(bean));
				context.startActivity(intent);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 推荐油站都是合作油站
	private Oil getOil(OilStationBean bean) {
		Oil oil = new Oil();
		oil.setOil_pkid(bean.getPkid());
		oil.setTitle(bean.getRealname());
		oil.setLogo_pic(bean.getPic());
		oil.setPhone(bean.getPhone());
		oil.setProvince(bean.getProvince());
		oil.setCity(bean.getCity());
		oil.setAddress(bean.getAddress());
		oil.setScore(Integer.parseInt(bean.getScore()));
		// Joins shoplo and shopla as "lo,la" for CommonUtil.getStringList, which gives location
		// the longitude-then-latitude order that Oil documents.
		oil.setLocation(CommonUtil.getStringList(bean.getShoplo() + "," + bean.getShopla()));
		// Set to 1 for every card instead of being read from the bean.
		oil.setIsFavorable(1);
		return oil;
	}
}
