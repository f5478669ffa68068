/*
 * Confirms the purchase of a promotional product: the user chooses a quantity from 1 to 100 and
 * pays with Alipay or WeChat. initViews fills the screen from the FavorableBean in the Intent,
 * registers PayManager listeners and asks the server which payment options the linked station
 * supports. toPay picks the pay method from the user's grade and the checked box. It then hands
 * the order parameters, plus any order already created, to the Alipay or WeChat manager. Once an
 * order exists the quantity buttons are hidden, and a successful result opens PayResultUI with
 * data taken from the returned order.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.AppManager;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.FavorableBean;
import com.bradano.youling.bean.OrderParamsBean;
import com.bradano.youling.bean.OrderSubmitModel;
import com.bradano.youling.bean.PayResultBean;
import com.bradano.youling.config.PayMethod;
import com.bradano.youling.manager.LoginManager;
import com.bradano.youling.manager.PayAliManager;
import com.bradano.youling.manager.PayManager;
import com.bradano.youling.manager.PayWechatManager;
import com.bradano.youling.utils.ArithUtil;
import com.bradano.youling.utils.BitmapUtil;
import com.bradano.youling.utils.CommonUtil;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.util.List;

@ContentView(R.layout.ui_pay_favorable)
public class PayFavorableUI extends BaseUI {
    /**
     * Quantity to buy, kept between 1 and 100 by numberBtnClick and sent as Quantity in the order
     * body.
     */
    private int number = 1;
    /**
     * Pay method last passed to getCreateOrderParams; it is forwarded to the result screen as
     * payMode.
     */
    private String choosePayModel;
    /**
     * Order reported by orderListener; it stays null until the first order is created and is then
     * passed to every later payment attempt.
     */
    private OrderSubmitModel mOrder;
    private List<OrderParamsBean> orderParams;
    @ViewInject(R.id.favorableTitle)
    TextView title;
    @ViewInject(R.id.num)
    TextView num;
    @ViewInject(R.id.add)
    View btnAdd;
    @ViewInject(R.id.remove)
    View btnRemove;
    @ViewInject(R.id.marketPrice)
    TextView marketPrice;
    @ViewInject(R.id.priceCount)
    TextView priceCount;
    @ViewInject(R.id.price)
    TextView price;

    @ViewInject(R.id.image)
    ImageView oilImage;
    @ViewInject(R.id.oilName)
    TextView oilName;
    @ViewInject(R.id.payMethodHint)
    TextView payMethodHint;

    @ViewInject(R.id.checkWeChat)
    CheckBox checkWeChat;
    @ViewInject(R.id.checkAlipay)
    CheckBox checkAlipay;
    @ViewInject(R.id.toPay)
    Button toPayBtn;
    @ViewInject(R.id.weChatPayLayout)
    View weChatPayLayout;

    private FavorableBean favorable;

    /**
     * Checking Alipay unchecks WeChat and makes itself unclickable, so one method stays selected;
     * wechatCheckedChanged is the mirror.
     */
    @OnCompoundButtonCheckedChange(R.id.checkAlipay)
    public void alipayCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkAlipay.setClickable(false);
            checkWeChat.setClickable(true);
            checkWeChat.setChecked(false);
        }
    }

    @OnCompoundButtonCheckedChange(R.id.checkWeChat)
    public void wechatCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkWeChat.setClickable(false);
            checkAlipay.setChecked(false);
            checkAlipay.setClickable(true);
        }
    }

    /**
     * Each tap changes number by one within 1 to 100 and recomputes the total from the promotional
     * price; for example, a price of 5 and a quantity of 3 shows ¥15. At either bound the count is
     * left unchanged and a toast explains why.
     */
    @OnClick({R.id.remove, R.id.add})
    public void numberBtnClick(View v) {
        switch (v.getId()) {
            case R.id.remove:
                if (number > 1) {
                    number--;
                    num.setText(number + "");
                    priceCount.setText("¥" + ArithUtil.mul(favorable.getPriceProm(), number + "", 2));
                } else {
                    showToast("商品已经减少到最低数量");
                }
                break;
            case R.id.add:
                if (number < 100) {
                    number++;
                    num.setText(number + "");
                    priceCount.setText("¥" + ArithUtil.mul(favorable.getPriceProm(), number + "", 2));
                } else {
                    showToast("购买商品已达到最大数量");
                }
                break;
        }
    }

    /**
     * Signed-in users pay at once. Otherwise toPay is stored with LoginManager as the login
     * continuation before the login screen opens, so it can run after login.
     */
    @OnClick(R.id.toPay)
    public void toPayClick(View v) {
        if (AppManager.isLogin) {
            toPay();
        } else {
            LoginManager.setLoginNext(new LoginManager.LoginNext() {

                @Override
                public void loginNext() {
                    toPay();
                }
            });
            super.openActivity(LoginUI.class);
        }
    }

    /**
     * Chooses the PERSONAL or CORPORATE variant of the checked method. For any other grade, or
     * with neither box checked, nothing is sent. mOrder and orderParams are passed as they stand,
     * null until orderListener has seen an order.
     */
    private void toPay() {
        if (MyApplication.PERSONAL.equals(MyApplication.myInfo.getBs_UserGradeCode())) {
            if (checkAlipay.isChecked()) {
                PayAliManager.payFavorableAli(this, getCreateOrderParams(PayMethod.PERSONAL_ALI), mOrder, orderParams);
            } else if (checkWeChat.isChecked()) {
                PayWechatManager.payFavorableWeChat(this, getCreateOrderParams(PayMethod.PERSONAL_WECHAT), mOrder, orderParams);
            }
        } else if (MyApplication.CORPORATE.equals(MyApplication.myInfo.getBs_UserGradeCode())) {
            if (checkAlipay.isChecked()) {
                PayAliManager.payFavorableAli(this, getCreateOrderParams(PayMethod.CORPORATE_ALI), mOrder, orderParams);
            } else if (checkWeChat.isChecked()) {
                PayWechatManager.payFavorableWeChat(this, getCreateOrderParams(PayMethod.CORPORATE_WECHAT), mOrder, orderParams);
            }
        }
    }

    /**
     * Also records payMethod in choosePayModel, so building these parameters fixes the method
     * later reported to the result screen.
     */
    private RequestParams getCreateOrderParams(String payMethod) {
        choosePayModel = payMethod;
        RequestParams params = new RequestParams();
        // Product, oil code, station link, user and grade come from the Intent bean and the
        // signed-in user; only Quantity and PayMethod vary between calls.
        params.addBodyParameter("ProductId", favorable.getId());
        params.addBodyParameter("OilType", favorable.getBs_OilCode());
        params.addBodyParameter("ProductName", favorable.getName());
        params.addBodyParameter("Bs_OilUserPKID", favorable.getBs_OilUserPKID());//用户已关联的油站表的 id
        params.addBodyParameter("Bs_Userid", MyApplication.myInfo.getId());//用户id
        params.addBodyParameter("Bs_UserType", MyApplication.myInfo.getBs_UserGradeCode());//用户等级码
        params.addBodyParameter("Quantity", number + "");//购买数量
        params.addBodyParameter("PayMethod", payMethod);//支付方式
        return params;
    }

    /**
     * Queries the station's payment parameters by its link id. When JsonUtil returns null, the pay
     * button is disabled, the WeChat option is hidden and a cash-only hint is shown. A failed
     * request leaves the screen as it is.
     */
    private void getPayMethod() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("pkid", favorable.getBs_OilUserPKID());// 传入用户关联油站的ID
        super.addLoadingFinishPostRequest("http://api.example/WebApp.asmx/GetPayParmByOil", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        List<OrderParamsBean> payModels = JsonUtil.getList(TAG, responseInfo.result,
                                new TypeToken<List<OrderParamsBean>>() {
                                });
                        if (payModels == null) {
                            toPayBtn.setEnabled(false);
                            weChatPayLayout.setVisibility(View.GONE);
                            payMethodHint.setText("该油站只支持现金结算");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Removes the two listener objects registered in initViews.
        PayManager.removeListener(payListener);
        PayManager.removeOrderListener(orderListener);
        super.onDestroy();
    }

    @Override
    public void initViews() {
        PayManager.addListener(payListener);
        PayManager.addOrderListener(orderListener);
        favorable = (FavorableBean) getIntent().getSerializableExtra("favorable");
        super.setTitleText("订单确认");
        // Selects WeChat by default, which runs wechatCheckedChanged and locks that box before the
        // station check can hide the WeChat layout.
        checkWeChat.setChecked(true);
        getPayMethod();
        oilName.setText(favorable.getOilName());
        title.setText(favorable.getName());
        num.setText(number + "");
        marketPrice.setText("¥" + favorable.getPriceMarket());
        CommonUtil.textLineStrike(marketPrice);
        price.setText("¥" + favorable.getPriceProm());
        // Initial total for quantity 1, computed with the same multiplication as numberBtnClick.
        priceCount.setText("¥" + ArithUtil.mul(favorable.getPriceProm(), number + "", 2));
        BitmapUtil.xUtilImageLoad(this, oilImage, favorable.getPic());
    }

    /**
     * On success, price, order code and product name come from the order passed to the callback,
     * while the station id and quantity come from this screen. The result screen receives the
     * favorable scene and choosePayModel. payInt shows its message and closes the screen.
     */
    private PayManager.PayResultListener payListener = new PayManager.PayResultListener() {

        @Override
        public void payResult(boolean state, int checkId, OrderParamsBean order, String msg) {
            if (state) {// 支付成功
                Intent intent = new Intent(PayFavorableUI.this, PayResultUI.class);
                PayResultBean resultBean = new PayResultBean();
                resultBean.setOilId(favorable.getBs_OilUserPKID());
                resultBean.setPrice(order.getProductfee());
                resultBean.setOrderCode(order.getCode());
                resultBean.setNumber(number + "");
                resultBean.setProductname(order.getProductname());
                intent.putExtra("payMode", choosePayModel);// 支付方式
                intent.putExtra("scence", PayManager.SCENE_FAVORABLE);
                intent.putExtra("payResult", resultBean);
                startActivity(intent);
                finish();
            } else {// 支付失败
                showToast(msg);
            }
        }

        @Override
        public void payCancel() {
        }

        @Override
        public void payInt(String msg) {
            showToast(msg);
            finish();
        }
    };

    /**
     * Keeps the created order for later toPay calls and disables and hides both quantity buttons.
     * This stops the quantity from changing once an order is reused with it.
     */
    private PayManager.OrderCreateListener orderListener = new PayManager.OrderCreateListener() {
        @Override
        public void orderCreate(OrderSubmitModel order) {
            mOrder = order;

            btnAdd.setEnabled(false);
            btnRemove.setEnabled(false);
            btnRemove.setVisibility(View.INVISIBLE);
            btnAdd.setVisibility(View.INVISIBLE);
        }

        @Override
        public void getPayParams(List<OrderParamsBean> params) {
            orderParams = params;
        }

    };

}
