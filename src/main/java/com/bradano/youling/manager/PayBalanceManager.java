/*
 * Pays an order from the user's stored money or fuel balance through a chain of asynchronous
 * server calls. Starting from no order, it first asks the server whether the balance covers the
 * payment, then creates the order, then asks the server to settle it by order code. When the
 * caller already has an order, both earlier steps are skipped and settlement is requested
 * directly. Each entry point opens a loading dialog; failure at any step closes it, but only the
 * settlement step publishes a result through PayManager, tagged RESULT_BALANCE with no order
 * attached.
 */
package com.bradano.youling.manager;

import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CheckModel;
import com.bradano.youling.bean.OrderParamsBean;
import com.bradano.youling.bean.OrderSubmitModel;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

/**
 * 余额支付
 *
 */
public class PayBalanceManager {

    /**
     * @param checkingParams 核对账户余额的参数
     * @param createOrderParams 生成订单的参数
     * @param order        生成成功的订单信息
     * @param orderParams    自服务器获取到的支付订单的参数
     */
    public static void payMoneyBalance(final BaseUI ui, RequestParams checkingParams,
                                       RequestParams createOrderParams,
                                            OrderSubmitModel order, List<OrderParamsBean> orderParams) {
        // With order null the chain runs balance check, order creation, then settlement; otherwise
        // only settlement is requested.
        ui.showLoadingDialog(false, false);
        if (order == null) {
            // 检查余额是否够
            accountChecking(ui, checkingParams, createOrderParams);

        } else {
            // 支付
            handleOrder(ui, order.getOrdercode());
        }
    }

    /**
     * @param checkingParams 核对油量的参数
     * @param createOrderParams 生成订单的参数
     * @param order        生成成功的订单信息
     * @param orderParams 自服务器获取到的支付订单的参数
     */
    public static void payLitreBalance(final BaseUI ui, RequestParams checkingParams,
                                       RequestParams createOrderParams,
                                         OrderSubmitModel order, List<OrderParamsBean> orderParams) {
        // Same as payMoneyBalance, but the first step checks the fuel balance instead of the money
        // balance.
        ui.showLoadingDialog(false, false);
        if (order == null) {
            // 检查油量是否够
            litreChecking(ui, checkingParams, createOrderParams);

        } else {
            // 支付
            handleOrder(ui, order.getOrdercode());
        }
    }

    /**
     * 订单支付
     * @param orderCode   订单号
     */
    public static void payOrderBalance(final BaseUI ui, String orderCode) {
        // Skips both checks and order creation, so the server alone decides whether the balance
        // covers this order.
        ui.showLoadingDialog(false, false);
        handleOrder(ui,orderCode);
    }

    /**
     * 检查余额是否够
     */
    private static void accountChecking(final BaseUI ui, RequestParams params,
                                        final RequestParams createOrderParams) {
        // The server decides sufficiency from the caller's params; "success" means enough balance.
        ui.addPostRequest("http://api.example/WebApp.asmx/Check_HaveMoneyToPay", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CheckModel model = JsonUtil.getBean(ui.TAG, responseInfo.result, CheckModel.class);
                // When the response parses, its content text is shown as the toast; a response
                // that can't be parsed closes the dialog with no message.
                if (model == null || !"success".equals(model.getStatus())) {
                    ui.closeLoadingDialog();
                    if (model != null) {
                        ui.showToast(model.getContent());
                    }
                    return;
                }

                // 余额够 创建订单
                createOrder(ui, createOrderParams);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ui.closeLoadingDialog();
            }
        });
    }

    /**
     * 检查油量是否够
     */
    private static void litreChecking(final BaseUI ui, RequestParams params,
                                      final RequestParams createOrderParams) {
        ui.addPostRequest("http://api.example/WebApp.asmx/Check_HaveOilToPay", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CheckModel model = JsonUtil.getBean(ui.TAG, responseInfo.result, CheckModel.class);
                // Same rule as accountChecking, written with the condition reversed: only a parsed
                // "success" goes on to create the order.
                if (model != null && "success".equals(model.getStatus())) {
                    // 油量够 创建订单
                    createOrder(ui, createOrderParams);

                } else {
                    ui.closeLoadingDialog();
                    if (model != null) {
                        ui.showToast(model.getContent());
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ui.closeLoadingDialog();
            }
        });
    }

    /**
     * 创建订单
     */
    private static void createOrder(final BaseUI ui, RequestParams params) {
        // The created order's code feeds handleOrder directly, with no payment parameters
        // requested in between.
        ui.addPostRequest("http://api.example/WebApp.asmx/Insert_OrderA", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                OrderSubmitModel order = JsonUtil.getBean(ui.TAG, responseInfo.result, OrderSubmitModel.class);
                if (order == null || !"success".equals(order.getStatus())) {
                    ui.closeLoadingDialog();
                    ui.showToast("\u751f\u6210\u8ba2\u5355\u5931\u8d25");
                    return;
                }

                // Order listeners learn of the order before settlement, so a screen that keeps it
                // can retry through payMoneyBalance or payLitreBalance and skip the check.
                PayManager.pulishOrderCreate(order);
                handleOrder(ui, order.getOrdercode());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ui.closeLoadingDialog();
            }
        });
    }

    /**
     * Final step and the only one that publishes a pay result; the dialog is closed before the
     * response is parsed, so it closes for every outcome.
     */
    private static void handleOrder(final BaseUI ui, String orderCode) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("ordercode", orderCode);
        ui.addPostRequest("http://api.example/WebApp.asmx/HandleOrder", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ui.closeLoadingDialog();
                CheckModel  check = JsonUtil.getBean(ui.TAG, responseInfo.result, CheckModel.class);
                // An unreadable response is reported as a failure with a fixed message.
                if (check == null) {
                    PayManager.pulishPayResult(false, PayManager.RESULT_BALANCE, null, "\u652f\u4ed8\u5931\u8d25");

                } else if ("success".equals(check.getStatus())) {
                    PayManager.pulishPayResult(true, PayManager.RESULT_BALANCE, null, "\u652f\u4ed8\u6210\u529f");

                } else {
                    // The server's content text becomes the failure message that listeners show.
                    PayManager.pulishPayResult(false, PayManager.RESULT_BALANCE, null, check.getContent());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ui.closeLoadingDialog();
                // Unlike the earlier steps, a network failure here is reported to listeners as a
                // failed payment.
                PayManager.pulishPayResult(false, PayManager.RESULT_BALANCE, null, "\u652f\u4ed8\u5931\u8d25");
            }
        });
    }
}
