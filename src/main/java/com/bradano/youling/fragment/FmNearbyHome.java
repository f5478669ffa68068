/*
 * Shows recommended stations near the user in a pager, with login-gated shortcuts to other
 * screens. Loading is driven by visibility. When FmNearbyManager reports this page visible and
 * nothing has loaded yet, needLoad is set and location is started. The next location fix clears
 * needLoad and posts one request with the coordinates. A non-empty result fills the pager and sets
 * isLoadOK, and visibleFavorable switches between the pager and the empty notice. Any other
 * visibility event cancels the stored request. Shortcuts that need login store a LoginNext
 * callback in LoginManager before opening LoginUI.
 */
package com.bradano.youling.fragment;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.bradano.youling.AppManager;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.HomeFavorableAdapter;
import com.bradano.youling.base.BaseFm;
import com.bradano.youling.bean.OilStationBean;
import com.bradano.youling.dialog.WelcomeDialog;
import com.bradano.youling.manager.FmNearbyManager;
import com.bradano.youling.manager.LocationManager;
import com.bradano.youling.manager.LoginManager;
import com.bradano.youling.ui.HomeMessageUI;
import com.bradano.youling.ui.HomePushMessageUI;
import com.bradano.youling.ui.HomeUseCarCompanyUI;
import com.bradano.youling.ui.HomeUseCarPersonageUI;
import com.bradano.youling.ui.LoginUI;
import com.bradano.youling.ui.SearchUI;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * desc : 主页 附近 首页 Fragment
 */
public class FmNearbyHome extends BaseFm {

    @ViewInject(R.id.viewpage)
    ViewPager viewPage;
    @ViewInject(R.id.noFavorable)
    TextView noFavorable;
    @ViewInject(R.id.pageBack)
    View pageBack;
    @ViewInject(R.id.pageNext)
    View pageNext;

    /**
     * Makes only the first location fix after a visible event send a request. Location updates
     * arriving while it is false are ignored.
     */
    private boolean needLoad = false;
    /**
     * Handle returned by addPostRequest and passed to cancleHTTP. It stays 0 until the first
     * request is sent.
     */
    private int http;

    /**
     * Set only when a non-empty list arrives. Empty or failed results leave it false, so the next
     * visible event tries again.
     */
    private boolean isLoadOK;

    private List<OilStationBean> beans;

    private FmNearbyManager.FMVisibleStatus visibleListener = new FmNearbyManager.FMVisibleStatus() {
        @Override
        public void visible(boolean isVisible) {
            // The else branch also runs when the page becomes visible after a successful load, so
            // no new request is made and the old handle is cancelled.
            if (isVisible && !isLoadOK) {
                needLoad = true;
                LocationManager.startLocation();
            } else {
                context.cancleHTTP(http);
            }
        }
    };

    private LocationManager.LocationChangeListener locationListener = new LocationManager.LocationChangeListener() {
        @Override
        public void onLocationChange(final BDLocation location) {
            if (needLoad) {
                needLoad = false;
                //附近油站推荐
                RequestParams params = new RequestParams();
                params.addBodyParameter("Longitude", location.getLongitude() + "");
                params.addBodyParameter("Latitude", location.getLatitude() + "");
                params.addBodyParameter("oilname", "");
                params.addBodyParameter("promname", "");
                params.addBodyParameter("iscommand", "1");

                http = context.addPostRequest("http://server.example/WebApp.asmx/GetPromBySearch", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // beans is replaced even when parsing gives null or an empty list. In that
                        // case the old adapter stays on the pager, but visibleFavorable hides it.
                        beans = JsonUtil.getList(TAG, responseInfo.result, new TypeToken<List<OilStationBean>>() {
                        });
                        if (beans != null && beans.size() > 0) {
                            isLoadOK = true;
                            HomeFavorableAdapter adapter = new HomeFavorableAdapter(
                                    context, beans, R.layout.item_favorable_home);
                            viewPage.setAdapter(adapter);
                        }
                        visibleFavorable(beans);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure, beans still holds the previous result. Before any success it
                        // is null, so the empty notice is shown.
                        visibleFavorable(beans);
                        context.showToast("网络异常,请稍后再试");
                    }
                });
            }

        }
    };

    @OnClick({R.id.pageBack, R.id.pageNext})
    public void pageClick(View v) {
        switch (v.getId()) {
            case R.id.pageBack:
                // Does nothing until a list has arrived. At page 0 it only shows a first-page
                // toast.
                if (beans != null) {
                    if (viewPage.getCurrentItem() > 0) {
                        viewPage.setCurrentItem(viewPage.getCurrentItem() - 1);
                    } else {
                        context.showToast("当前已经是第一页");
                    }
                }
                break;
            case R.id.pageNext:
                if (beans != null) {
                    // With 3 beans, the last index is 2. From page 2 the check 2 < 2 fails and the
                    // last-page toast is shown instead.
                    if (viewPage.getCurrentItem() < beans.size() - 1) {
                        viewPage.setCurrentItem(viewPage.getCurrentItem() + 1);
                    } else {
                        context.showToast("当前已经是最后一页");
                    }
                }
                break;

            default:
                break;
        }
    }

    @OnClick({R.id.pushMessage, R.id.pushMessageText})
    public void pushMessageClick(View v) {
        // 消息推送界面
        if (AppManager.isLogin) {
            context.openActivity(HomePushMessageUI.class);

        } else {
            // The stored callback opens the message screen once login completes, and LoginUI is
            // opened right after it.
            LoginManager.setLoginNext(new LoginManager.LoginNext() {

                @Override
                public void loginNext() {
                    context.openActivity(HomePushMessageUI.class);
                }
            });
            context.openActivity(LoginUI.class);
        }
    }

    @OnClick({R.id.useCar})
    public void useCarClick(View v) {
        // 车联网特惠
        if (AppManager.isLogin) {
            toUseCar();
        } else {
            // Same deferral as the push message button. toUseCar runs after login, when myInfo
            // holds the user's grade code.
            LoginManager.setLoginNext(new LoginManager.LoginNext() {

                @Override
                public void loginNext() {
                    toUseCar();
                }
            });
            context.openActivity(LoginUI.class);
        }
    }

    @OnClick({R.id.carConnect})
    public void carMessageClick(View v) {
        // 车联网信息
        context.openActivity(HomeMessageUI.class);
    }

    @OnClick({R.id.homeSearch})
    public void searchClick(View v) {
        // 搜索界面
        context.openActivity(SearchUI.class);
    }

    /**
     * The parameter hides the field, so callers decide which list is checked. Null and empty lists
     * both hide the pager and its arrows.
     */
    private void visibleFavorable(List<OilStationBean> beans) {
        if (beans != null && beans.size() != 0) {
            viewPage.setVisibility(View.VISIBLE);
            noFavorable.setVisibility(View.GONE);

            pageBack.setVisibility(View.VISIBLE);
            pageNext.setVisibility(View.VISIBLE);

        } else {
            viewPage.setVisibility(View.GONE);
            noFavorable.setVisibility(View.VISIBLE);

            pageBack.setVisibility(View.GONE);
            pageNext.setVisibility(View.GONE);
        }
    }


    private void toUseCar() {
        // The grade code is compared from the constant side, so a null code does not throw here
        // and goes to the personal screen.
        if (MyApplication.CORPORATE.equals(MyApplication.myInfo.getBs_UserGradeCode())) {
            context.openActivity(HomeUseCarCompanyUI.class);
        } else {
            context.openActivity(HomeUseCarPersonageUI.class);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fm_nearby_home;
    }

    @Override
    public void onDestroy() {
        FmNearbyManager.removeFmStatus(hashCode());
        LocationManager.removeLocationListener(locationListener);
        super.onDestroy();
    }

    /**
     * The visibility and location listeners are registered before fmVisible. The visible callback
     * starts location, and the resulting fix needs locationListener already in place.
     */
    @Override
    public void initViews() {
        // Both listeners are registered before the visible call shown below, so the location fix
        // it triggers already finds locationListener in place.
        FmNearbyManager.addFmStatus(hashCode(), visibleListener);
        LocationManager.addLocationListener(locationListener);
        FmNearbyManager.fmVisible(hashCode());

        // The flag is cleared inside the delayed runnable, 400 ms later, so the dialog appears
        // once per time the flag is set.
        if (AppManager.showWelcomeDialog) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WelcomeDialog welcomeDialog = new WelcomeDialog(context);
                    welcomeDialog.show();
                    AppManager.showWelcomeDialog = false;
                }
            }, 400);
        }
    }


}
