/*
 * Starts a QR-code payment by posting the order parameters to the server's order-creation endpoint
 * and reporting the outcome through PayManager. payQrCodeCash shows the loading dialog, then
 * createQrCodeOrder posts the request and, from its callback, publishes either the created order
 * plus a success result or a failure result.
 */
package com.bradano.youling.manager;

import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.OrderSubmitModel;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class PayCashManager {

    public static void payQrCodeCash(final BaseUI ui, RequestParams createOrderParams) {
        ui.showLoadingDialog(false, false);
        createQrCodeOrder(ui, createOrderParams);

    }

    private static void createQrCodeOrder(final BaseUI ui, RequestParams createOrderParams) {
        // On success the loading dialog is left open here, and only the two failure branches close
        // it.
        ui.addPostRequest("http://203.0.113.10:801/WebApp.asmx/Insert_OrderA", createOrderParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                OrderSubmitModel orderSubmitModel = JsonUtil.getBean(ui.TAG, responseInfo.result, OrderSubmitModel.class);
                // A null model, meaning the JSON could not be parsed, is handled the same as a
                // non-"success" status.
                if (orderSubmitModel != null && "success".equals(orderSubmitModel.getStatus())) {

                    // Publishes the created order before the success result, so listeners get the
                    // order first.
                    PayManager.pulishOrderCreate(orderSubmitModel);
                    PayManager.pulishPayResult(true, 4, null, "生成订单成功");
                } else {
                    ui.closeLoadingDialog();
                    PayManager.pulishPayResult(false, 4, null, "生成订单失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ui.closeLoadingDialog();
                PayManager.pulishPayResult(false, 4, null, "生成订单失败");
            }
        });
    }

}
