/*
 * About screen: shows the app name and version and opens either fixed articles or an article list,
 * each through an Intent carrying a title plus an article id or a list code.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bradano.youling.AppManager;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于页面
 */
@ContentView(R.layout.ui_set_above)
public class SetAboveUI extends BaseUI {

	@ViewInject(R.id.versionText)
	TextView versionText;

	@Override
	public void initViews() {
		setTitleText("关于我们");
		// The label is the app name, a tab, then "V" followed by the version name from AppManager.
		versionText.setText("油灵\t" + "V" + AppManager.getAppVersionName(this));
	}

	@OnClick(R.id.aboveLayout)
	public void aboveClick(View view) {
		Intent intent = new Intent(this, ArticleDetailsUI.class);
		intent.putExtra("title", "关于油灵");
		intent.putExtra("id", "25");
		startActivity(intent);
	}

	@OnClick(R.id.helpLayout)
	public void helpClick(View view) {
		Intent intent = new Intent(this, SetArticleListUI.class);
		intent.putExtra("title", "帮助中心");
		intent.putExtra("code", "010102");
		startActivity(intent);
	}

	@OnClick(R.id.callMeLayout)
	public void callMeClick(View view) {
		Intent intent = new Intent(this, ArticleDetailsUI.class);
		intent.putExtra("title", "联系我们");
		intent.putExtra("id", "32");
		startActivity(intent);
	}

}
