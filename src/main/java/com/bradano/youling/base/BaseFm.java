/*
 * Base Fragment that inflates getLayout(), injects annotated fields with ViewUtils and then calls
 * initViews(), so subclasses can use the injected views there. onAttach stores the host as a
 * BaseUI, so hosting the fragment in any other activity fails on that cast.
 */
package com.bradano.youling.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;

/**
 * 所有Fragment的基类：加载getLayout()，注入控件后调用initViews()
 */
public abstract class BaseFm extends Fragment {

	public String TAG = "TAG-" + getClass().getSimpleName();

	public BaseUI context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = (BaseUI) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayout(), container, false);
		ViewUtils.inject(this, view);
		initViews();
		return view;
	}

	public abstract int getLayout();

	public abstract void initViews();
}
