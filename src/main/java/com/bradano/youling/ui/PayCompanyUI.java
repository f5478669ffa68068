/*
 * Shows a fuel purchase to be paid from a company balance, either as money or as litres, and hands
 * the chosen mode to PayBalanceManager. initViews reads the purchase from the Intent, registers
 * two PayManager listeners and selects money mode. The two checkbox handlers keep one mode checked
 * and set choosePayModel from the user's grade. When the dialog in payClick is confirmed, it
 * builds the check and order parameters, and an order reported through orderListener is reused on
 * a later attempt in the same mode. A successful payResult opens PayResultUI and closes this
 * screen.
 */
package com.bradano.youling.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.OilTypeModel;
import com.bradano.youling.bean.OrderParamsBean;
import com.bradano.youling.bean.OrderSubmitModel;
import com.bradano.youling.bean.PayResultBean;
import com.bradano.youling.config.PayMethod;
import com.bradano.youling.manager.PayBalanceManager;
import com.bradano.youling.manager.PayManager;
import com.bradano.youling.utils.ArithUtil;
import com.bradano.youling.utils.CommonUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.util.List;

@ContentView(R.layout.ui_pay_company)
public class PayCompanyUI extends BaseUI {
    private String oilId;
    private String oilGun;
    private String oilNum;
    private String invoice;
    /**
     * Money total computed once in initViews as unit price times litres; it is the amount sent for
     * the balance check in both modes and the price shown on the result screen.
     */
    private String payPrice;
    /**
     * Company account id; for a corporate user initViews replaces the Intent value with the user's
     * own id.
     */
    private String companyId;
    /**
     * Pay method that was selected when the current mOrder was created; payClick compares it with
     * the present selection to decide whether that order can be reused.
     */
    private String orderPayModel;
    /**
     * Set only in the checkbox handlers and only for the PERSONAL and CORPORATE grades; otherwise
     * it stays null.
     */
    private String choosePayModel;
    @ViewInject(R.id.oilNum)
    TextView oilNumText;
    @ViewInject(R.id.oilPrice)
    TextView oilPriceText;
    @ViewInject(R.id.payPrice)
    TextView payPriceText;
    @ViewInject(R.id.balance)
    TextView balanceText;

    @ViewInject(R.id.checkAccount)
    CheckBox checkAccount;
    @ViewInject(R.id.checkLitre)
    CheckBox checkLitre;

    private List<OrderParamsBean> orderParams;
    private OilTypeModel oilType;
    private OrderSubmitModel mOrder;
    private int orange;

    /**
     * Checking money mode unchecks litre mode and makes this box unclickable, so a tap can never
     * leave both boxes unchecked.
     */
    @OnCompoundButtonCheckedChange(R.id.checkAccount)
    public void accountCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkLitre.setChecked(false);
            checkLitre.setClickable(true);
            checkAccount.setClickable(false);
            if (MyApplication.PERSONAL.equals(MyApplication.myInfo.getBs_UserGradeCode())) {
                choosePayModel = PayMethod.PERSONAL_CORPORATE_BALANCE_ACCOUNT;
            }
            if (MyApplication.CORPORATE.equals(MyApplication.myInfo.getBs_UserGradeCode())) {
                choosePayModel = PayMethod.CORPORATE_BALANCE_ACCOUNT;
            }
            // Only a real tap redraws the summary. The programmatic setChecked in initViews also
            // lands here before orange is loaded, so that first draw is left to the explicit
            // initPayLayout call at the end of initViews.
            if (buttonView.isPressed()) {
                initPayLayout(false);
            }
        }
    }

    /**
     * Mirror of accountCheckedChanged for litre mode; unchecking the other box re-enters that
     * handler with isChecked false, which does nothing.
     */
    @OnCompoundButtonCheckedChange(R.id.checkLitre)
    public void litreCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkAccount.setChecked(false);
            checkAccount.setClickable(true);
            checkLitre.setClickable(false);
            if (MyApplication.PERSONAL.equals(MyApplication.myInfo.getBs_UserGradeCode())) {
                choosePayModel = PayMethod.PERSONAL_CORPORATE_BALANCE_LITRE;
            }
            if (MyApplication.CORPORATE.equals(MyApplication.myInfo.getBs_UserGradeCode())) {
                choosePayModel = PayMethod.CORPORATE_BALANCE_LITRE;
            }
            if (buttonView.isPressed()) {
                initPayLayout(true);
            }
        }
    }

    @OnClick(R.id.toLitrePay)
    public void payClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定使用公司余额进行支付?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (checkAccount.isChecked()) {//余额支付
                    // An earlier order is handed over only if it exists and was created under one
                    // of the two money methods. Otherwise null order and params are passed, so an
                    // order made in litre mode is not reused for a money payment.
                    if (mOrder == null || (!PayMethod.PERSONAL_CORPORATE_BALANCE_ACCOUNT.equals(orderPayModel) && !PayMethod.CORPORATE_BALANCE_ACCOUNT.equals(orderPayModel))) {
                        PayBalanceManager.payMoneyBalance(PayCompanyUI.this, getCheckingParams(), getCreateOrderParams(), null, null);
                    } else {
                        PayBalanceManager.payMoneyBalance(PayCompanyUI.this, getCheckingParams(), getCreateOrderParams(), mOrder, orderParams);
                    }
                } else if (checkLitre.isChecked()) {//升数支付
                    // Same reuse rule for the two litre methods.
                    if (mOrder == null || (!PayMethod.PERSONAL_CORPORATE_BALANCE_LITRE.equals(orderPayModel) && !PayMethod.CORPORATE_BALANCE_LITRE.equals(orderPayModel))) {
                        PayBalanceManager.payLitreBalance(PayCompanyUI.this, getCheckingParams(), getCreateOrderParams(), null, null);
                    } else {
                        PayBalanceManager.payLitreBalance(PayCompanyUI.this, getCheckingParams(), getCreateOrderParams(), mOrder, orderParams);
                    }
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Body for the balance check. The amount is payPrice even when paying in litres.
     */
    private RequestParams getCheckingParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("amount", payPrice);// 金额
        params.addBodyParameter("oiltype", oilType.getOiltype());//油品编码
        params.addBodyParameter("bs_userid", companyId);//公司账户id
        params.addBodyParameter("Bs_OilUserPKID", oilId);//用户油站id
        return params;
    }

    /**
     * Bs_Userid is the signed-in user and Bs_CompanyUserId is the paying company, which are the
     * same for a corporate user because of initViews. PayMethod carries choosePayModel, so the
     * mode checked when the dialog is confirmed decides the order's method.
     */
    private RequestParams getCreateOrderParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("ProductName", oilType.getOiltypename());
        params.addBodyParameter("GunID", oilGun);
        params.addBodyParameter("Quantity", oilNum);
        params.addBodyParameter("Bs_Userid", MyApplication.myInfo.getId());
        params.addBodyParameter("Bs_OilUserPKID", oilId);
        params.addBodyParameter("Bs_UserType", MyApplication.myInfo.getBs_UserGradeCode());
        params.addBodyParameter("PayType", "02");
        params.addBodyParameter("PayMethod", choosePayModel);
        params.addBodyParameter("Bs_CompanyUserId", companyId);
        params.addBodyParameter("Invoice", invoice);
        return params;
    }

    /**
     * Redraws the three summary lines with the values in orange. Litre mode shows the fuel name
     * and shows the litres both as quantity and as amount due. Money mode shows the unit price and
     * price times litres; for example, 6.5 per litre and 20 litres gives 130.
     */
    private void initPayLayout(boolean isLiter) {
        if (isLiter) {// 升数支付
            oilPriceText.setText(CommonUtil.getColorText("油品:\t\t",
                    oilType.getOiltypename(), orange));
            oilNumText.setText(CommonUtil.getColorText("升数:\t\t",
                    oilNum + "L", orange));
            payPriceText.setText(CommonUtil.getColorText("共需支付:\t\t",
                    oilNum + "L", orange));
        } else {// 金额支付
            oilPriceText.setText(CommonUtil.getColorText(oilType.getOiltypename() + ":\t\t", "¥"
                    + oilType.getPrice() + "元/L", orange));
            oilNumText.setText(CommonUtil.getColorText("升数:\t\t", oilNum + "L", orange));
            String countPrice = ArithUtil.mul(oilType.getPrice(), oilNum, 2);
            payPriceText.setText(CommonUtil.getColorText("共需支付:\t\t", "¥"
                    + countPrice + "元", orange));
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the same two listener objects that initViews registered.
        PayManager.removeListener(payResultListener);
        PayManager.removeOrderListener(orderListener);
        super.onDestroy();
    }

    @Override
    public void initViews() {
        setTitleText("公司支付");
        PayManager.addListener(payResultListener);
        PayManager.addOrderListener(orderListener);
        Intent intent = getIntent();
        oilId = intent.getStringExtra("oilId");
        oilGun = intent.getStringExtra("oilGun");
        oilNum = intent.getStringExtra("oilNum");
        invoice = intent.getStringExtra("invoice");
        companyId = intent.getStringExtra("companyId");
        oilType = (OilTypeModel) intent.getSerializableExtra("oilType");
        payPrice = ArithUtil.mul(oilType.getPrice(), oilNum, 2);//计算出总金额
        // Runs accountCheckedChanged, which sets choosePayModel and locks this box; it must follow
        // the Intent reads and is not yet drawn, because the press check there skips
        // initPayLayout.
        checkAccount.setChecked(true);//默认优先选择金额支付

        if (MyApplication.CORPORATE.equals(MyApplication.myInfo.getBs_UserGradeCode())) {
            companyId = MyApplication.myInfo.getId();
        }

        // Must be loaded before initPayLayout, which uses it to colour every line.
        orange = super.getResources().getColor(R.color.orange);

        initPayLayout(false);
    }

    /**
     * On success, the result is built from this screen's fields plus mOrder's order code and is
     * sent to PayResultUI with the QR-code scene and the chosen method. On failure only the
     * message is shown; payInt shows its message and then closes the screen.
     */
    private PayManager.PayResultListener payResultListener = new PayManager.PayResultListener() {

        @Override
        public void payResult(boolean state, int checkId, OrderParamsBean order, String msg) {
            if (state) {// 支付成功
                Intent intent = new Intent(PayCompanyUI.this, PayResultUI.class);
                PayResultBean resultBean = new PayResultBean();
                resultBean.setOilId(oilId);
                resultBean.setPrice(payPrice);//价格
                resultBean.setOrderCode(mOrder.getOrdercode());
                resultBean.setNumber(oilNum);
                resultBean.setProductname(oilType.getOiltypename());
                intent.putExtra("payMode", choosePayModel);// 支付方式
                intent.putExtra("scence", PayManager.SCENE_QRCODE);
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
     * Stores each created order together with the pay method selected at that moment, which
     * payClick uses to decide reuse. getPayParams keeps the parameters that accompany a reused
     * order.
     */
    private PayManager.OrderCreateListener orderListener = new PayManager.OrderCreateListener() {
        @Override
        public void orderCreate(OrderSubmitModel order) {
            mOrder = order;
            orderPayModel = choosePayModel;

            Log.i(TAG, "创建订单:" + order.getOrdercode() + "\n支付类型:" + orderPayModel);
        }

        @Override
        public void getPayParams(List<OrderParamsBean> params) {
            orderParams = params;
        }

    };

}
