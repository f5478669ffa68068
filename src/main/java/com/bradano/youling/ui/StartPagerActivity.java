/*
 * Runs a four-page image intro pager whose button appears only on the last page. Clicking the
 * button either just finishes, when a "type" extra is present, or opens HomeUI with type "start"
 * and then finishes. Pause and resume are also forwarded to JPush.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.bradano.youling.R;
import com.bradano.youling.adapter.StartPagerAdapter;
import com.bradano.youling.base.BaseUI;

public class StartPagerActivity extends BaseUI implements View.OnClickListener
{
	ViewPager start_banner_autoViewPager;
	private int[] drawableIds;
	private StartPagerAdapter pagerAdapter;
	Button start_banner_button;

	@Override
	public void initViews()
	{
		// There is no ContentView annotation here, so the layout is set manually before any
		// findViewById call.
		setContentView(R.layout.activity_startpager);

		start_banner_button = (Button) findViewById(R.id.start_banner_button);
		start_banner_autoViewPager = (ViewPager) findViewById(R.id.start_banner_autoViewPager);
		// Hidden at first because the pager opens on page 0.
		start_banner_button.setVisibility(View.INVISIBLE);
		init_pager();
		start_banner_button.setOnClickListener(this);

	}

	private void init_pager()
	{

		drawableIds = new int[] { R.drawable.start_1, R.drawable.start_2, R.drawable.start_3, R.drawable.start_4 };

		pagerAdapter = new StartPagerAdapter(StartPagerActivity.this, drawableIds);
		start_banner_autoViewPager.setAdapter(pagerAdapter);
		start_banner_autoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int arg0)
			{
				// Index 3 is the last of the four drawables, so this check must follow the array's
				// length.
				if (arg0 == 3)
				{ // 设置按钮是否显示
					start_banner_button.setVisibility(View.VISIBLE);
					// Fades the button from half to full opacity over 1000 ms.
					AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
					aa.setDuration(1000);
					start_banner_button.setAnimation(aa);
				}
				else
				{
					start_banner_button.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// A caller that supplied "type" gets control back directly, and HomeUI is not opened.
		if (getIntent().getStringExtra("type") != null)
		{
			finish();
		}
		else
		{
			Intent intent = new Intent(this, HomeUI.class);
			intent.putExtra("type", "start");
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onPause()
	{
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		JPushInterface.onResume(this);
		super.onResume();
	}

}
