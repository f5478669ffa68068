/*
 * Builds the account page of the main screen and keeps it in step with login state and head image
 * changes. initViews loads drawables, registers listeners with FmNearbyManager, HeadManager and
 * LoginManager under this fragment, then calls initLayout with AppManager.isLogin. Later login
 * events re-run initLayout, and head image events replace the head bitmap. onDestroy removes the
 * same listeners, so add and remove calls stay paired. Each click handler opens one screen through
 * context.openActivity, except back, which hands over to FmManager.homeClick.
 */
package com.bradano.youling.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.youling.AppManager;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseFm;
import com.bradano.youling.manager.FmManager;
import com.bradano.youling.manager.FmNearbyManager;
import com.bradano.youling.manager.HeadManager;
import com.bradano.youling.manager.LoginManager;
import com.bradano.youling.ui.HomePushMessageUI;
import com.bradano.youling.ui.InfoCollectionUI;
import com.bradano.youling.ui.InfoMyAccountUI;
import com.bradano.youling.ui.InfoOnLineUI;
import com.bradano.youling.ui.InfoOrderUI;
import com.bradano.youling.ui.InfoRechargeLitreUI;
import com.bradano.youling.ui.InfoRechargeMoneyUI;
import com.bradano.youling.ui.InfoSonAccountUI;
import com.bradano.youling.ui.InfoSystemUI;
import com.bradano.youling.ui.InfoUI;
import com.bradano.youling.ui.InformartionUI;
import com.bradano.youling.ui.LoginUI;
import com.bradano.youling.ui.RegisterUI;
import com.bradano.youling.utils.BitmapUtil;
import com.bradano.youling.utils.CheckUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * desc : 主页面 信息Fragment
 */
public class FmInfo extends BaseFm {

    @ViewInject(R.id.head_photo)
    ImageView head;
    @ViewInject(R.id.titleText)
    TextView titleText;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.company)
    TextView company;
    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.login_on)
    View loginOnLayout;
    @ViewInject(R.id.login_off)
    View loginOffLayout;
    @ViewInject(R.id.companyLayout)
    View companyLayout;
    @ViewInject(R.id.topUpLine)
    View topUpLine;
    @ViewInject(R.id.carlist)
    View carlist;

    /**
     * Loaded in initViews so that initLayout can reset the head image on logout, replacing any
     * picture loaded while logged in.
     */
    private Drawable defaultHead;


    /**
     * Shared handler for the logged-out buttons and the back icon. The view id picks the target,
     * and any other id does nothing.
     */
    @OnClick({R.id.login, R.id.register, R.id.back})
    public void homeClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                context.openActivity(LoginUI.class);
                break;
            case R.id.register:
                context.openActivity(RegisterUI.class);
                break;
            case R.id.back:
                FmManager.homeClick();
                break;

            default:
                break;
        }
    }


    @OnClick(R.id.head_selection)
    public void headCilck(View v) {
        context.openActivity(InfoUI.class);
    }

    @OnClick(R.id.order)
    public void orderCilck(View v) {
        context.openActivity(InfoOrderUI.class);
    }

    @OnClick(R.id.collection)
    public void collectionCilck(View v) {
        context.openActivity(InfoCollectionUI.class);
    }

    @OnClick(R.id.myAccount)
    public void myAccountCilck(View v) {
        context.openActivity(InfoMyAccountUI.class);
    }

    @OnClick(R.id.stationMessage)
    public void stationMessageCilck(View v) {
        context.openActivity(HomePushMessageUI.class);
    }

    @OnClick(R.id.OnLine)
    public void onlineCilck(View v) {
        context.openActivity(InfoOnLineUI.class);
    }

    @OnClick(R.id.topUpList)
    public void topUpListCilck(View v) {
        context.openActivity(InfoRechargeMoneyUI.class);
    }

    @OnClick(R.id.litreTopUp)
    public void litreTopUpCilck(View v) {
        context.openActivity(InfoRechargeLitreUI.class);
    }

    @OnClick(R.id.carList)
    public void carListCilck(View v) {
        context.openActivity(InfoSonAccountUI.class);
    }

    @OnClick(R.id.information)
    public void informationCilck(View v) {
        context.openActivity(InformartionUI.class);
    }

    @OnClick(R.id.system)
    public void systemCilck(View v) {
        context.openActivity(InfoSystemUI.class);
    }

    @Override
    public int getLayout() {
        return R.layout.fm_info;
    }


    private void visibleLoginLayout() {
        loginOffLayout.setVisibility(View.GONE);
        loginOnLayout.setVisibility(View.VISIBLE);
    }

    private void visibleNoLoginLayout() {
        loginOnLayout.setVisibility(View.GONE);
        loginOffLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Chooses between the logged-in and logged-out panels and fills them from
     * MyApplication.myInfo. A grade code equal to MyApplication.PERSONAL gets the personal title
     * with the company block hidden. Any other grade code gets the company title with the block
     * shown. The personal branch does not touch topUpLine or carlist, so they keep their earlier
     * visibility.
     */
    private void initLayout(boolean isLogin) {
        if (isLogin) {
            visibleLoginLayout();
            if (MyApplication.PERSONAL.equals(MyApplication.myInfo.getBs_UserGradeCode())) {
                titleText.setText("个人中心");
                companyLayout.setVisibility(View.GONE);
            } else {
                titleText.setText("公司中心");
                companyLayout.setVisibility(View.VISIBLE);
                // A pass value of "1" shows the top-up line and car list; any other hides them.
                int passVisibility = MyApplication.myInfo.getPass().equals("1") ? View.VISIBLE : View.GONE;
                topUpLine.setVisibility(passVisibility);
                carlist.setVisibility(passVisibility);

            }
            name.setText(MyApplication.myInfo.getName());
            BitmapUtil.loadImage(context.TAG, MyApplication.myInfo.getPic(), head);
            // A null or empty company name falls back to a fixed message saying no company account
            // is bound.
            if (CheckUtil.isNullOrNil(MyApplication.myInfo.getCompanyName())) {
                company.setText("未绑定公司账号");
            } else {
                company.setText(MyApplication.myInfo.getCompanyName());
            }

        } else {
            // Logging out puts back the default drawable, so a picture from the previous session
            // does not stay on screen.
            head.setImageDrawable(defaultHead);
            titleText.setText("个人中心");
            visibleNoLoginLayout();
        }
    }

    private FmNearbyManager.FMVisibleStatus visibleListener = new FmNearbyManager.FMVisibleStatus() {


        @Override
        public void visible(boolean isVisible) {

        }

    };

    private LoginManager.LoginStatusInter loginChangeListener = new LoginManager.LoginStatusInter() {
        @Override
        public void loginStatus(boolean isLogin, String msg) {
            // Refreshes on any successful login and on a logout that carries no message. A failed
            // or logout event with a non-null msg, such as loginStatus(false, "x"), leaves the
            // page as it is.
            if (isLogin || msg == null) {
                initLayout(isLogin);
            }
        }
    };

    private HeadManager.HeadImageChange headListener = new HeadManager.HeadImageChange() {
        @Override
        public void headImageChange(Bitmap bitmap) {
            // Sets the new bitmap straight on the view. Name, company and title text are left
            // unchanged.
            head.setImageBitmap(bitmap);
        }
    };

    @Override
    public void onDestroy() {
        // Removal uses the same hashCode() key given to addFmStatus and the same listener objects
        // given to HeadManager and LoginManager in initViews.
        FmNearbyManager.removeFmStatus(hashCode());
        HeadManager.removeChangeListener(headListener);
        LoginManager.removeLoginStatusChange(loginChangeListener);
        super.onDestroy();
    }

    @Override
    public void initViews() {
        // Shows the home icon on the back button, which matches the back click going to
        // FmManager.homeClick.
        back.setImageDrawable(getResources().getDrawable(R.drawable.title_home));

        defaultHead = getResources().getDrawable(R.drawable.default_head);

        // Listeners are registered before the first initLayout, so a login change that arrives
        // after this point is not missed.
        FmNearbyManager.addFmStatus(hashCode(), visibleListener);
        HeadManager.addChangeListener(headListener);
        LoginManager.addLoginStatusChange(loginChangeListener);


        // The first render reads the global login flag. Later changes arrive through
        // loginChangeListener.
        initLayout(AppManager.isLogin);

    }
}
