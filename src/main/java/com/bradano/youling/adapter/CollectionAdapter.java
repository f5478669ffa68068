package com.bradano.youling.adapter;

import android.content.Context;

import com.bradano.youling.bean.OilStationBean;

import java.util.List;

/**
 * 我的收藏：和搜索结果一样的油站行，可删除一行
 */
public class CollectionAdapter extends OilStationAdapter {

	public CollectionAdapter(Context context, List<OilStationBean> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	public void deleteBean(int position) {
		beans.remove(position);
		notifyDataSetChanged();
	}

}
