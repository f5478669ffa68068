/*
 * Hosts the main screen: a ViewPager with two fragment pages driven by a tab group, plus shortcuts
 * to two other screens. initViews fills fragments with FmNearby at index 0 and FmInfo at index 1.
 * It registers this activity as the tab listener and homeClickListener with FmManager. Each page
 * switch passes the target fragment's hashCode to FmManager.fmVisible. Location updates start in
 * onStart and stop in onStop, resume and destroy are forwarded to UpdateManager, and a second back
 * press within two seconds exits the app.
 */
package com.bradano.youling.ui;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bradano.youling.AppManager;
import com.bradano.youling.R;
import com.bradano.youling.adapter.HomeAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.fragment.FmInfo;
import com.bradano.youling.fragment.FmNearby;
import com.bradano.youling.manager.FmManager;
import com.bradano.youling.manager.FmNearbyManager;
import com.bradano.youling.manager.LocationManager;
import com.bradano.youling.manager.UpdateManager;
import com.bradano.youling.view.HomeTabButton;
import com.bradano.youling.view.HomeTabGroup;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDKUpdateInfo;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ui_home)
public class HomeUI extends BaseUI implements HomeTabGroup.OnCheckedChangeListener {

    @ViewInject(R.id.viewPage)
    ViewPager viewpager;
    @ViewInject(R.id.group)
    HomeTabGroup group;

    /**
     * Order matters: tab ids and the home action index into this list, so index 0 must stay the
     * nearby page and index 1 the info page.
     */
    private List<Fragment> fragments = new ArrayList<>();


    /**
     * Invoked through FmManager; it jumps to page 0 without animation and raises
     * FmNearbyManager.SHOWHOME before notifying, so the fragment can decide to show its home view.
     * It then clears the tab check state.
     */
    private FmManager.HomeClickListener homeClickListener = new FmManager.HomeClickListener() {
        @Override
        public void homeClick() {
            viewpager.setCurrentItem(0, false);
            FmNearbyManager.SHOWHOME = true;
            FmManager.fmVisible(fragments.get(0).hashCode());//切换到fm，让fm自动判断是否要切换到Home界面
            cleanButtonStatus();
        }
    };


    @Override
    public void onBackPressed() {
        // The first press arms isExit and shows a hint; a second press within 2000 ms calls
        // AppManager.exit, otherwise the delayed runnable disarms the flag.
        if (isExit) {
            AppManager.exit();
        } else {
            isExit = true;
            showToast("再按一次退出");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onResume() {
        UpdateManager.onResume(getApplicationContext());
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Location runs only while the activity is started; onStop stops it again.
        LocationManager.startLocation();
        super.onStart();
    }

    @Override
    protected void onStop() {
        LocationManager.stopLocation();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        UpdateManager.onDestroy();
        super.onDestroy();
    }

    @OnClick({R.id.qrCode, R.id.favorable})
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.favorable://省心价
                openActivity(FavorableUI.class);
                break;
            case R.id.qrCode://扫码
                openActivity(QrCodeUI.class);
                break;
        }
    }

    @Override
    public void onCheckedChanged(HomeTabButton homeTabButton, boolean Ischecked, int id) {
        // The id reported by the tab group serves as both page index and list index, so with two
        // fragments it must be 0 or 1.
        viewpager.setCurrentItem(id, false);
        FmManager.fmVisible(fragments.get(id).hashCode());
    }

    public void cleanButtonStatus() {
        group.cleanHomeButtonCheck();
    }

    public void checkVersion() {
        UpdateManager.checkVersion(new UpdateManager.CheckVersionListener() {
            @Override
            public void checkResult(boolean isNewVersion, String version, TMSelfUpdateSDKUpdateInfo info) {
                // Only a newer version leads to the update dialog; any other result is ignored.
                if (isNewVersion) {
                    //有新版本
                    UpdateManager.showUpdateDialog(HomeUI.this, info);
                }
            }
        });
    }

    /**
     * Set by the first back press and cleared two seconds later by the posted runnable.
     */
    private boolean isExit;

    @Override
    public void initViews() {
        group.setOnChangeListener(this);
        FmNearby fm = new FmNearby();
        FmInfo fm1 = new FmInfo();
        fragments.add(fm);
        fragments.add(fm1);
        // The adapter receives the same list object that the tab and home handlers index into.
        HomeAdapter adapter = new HomeAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        FmManager.setHomeClickListener(homeClickListener);
    }
}
