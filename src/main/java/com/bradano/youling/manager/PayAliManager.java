/*
 * Runs an Alipay payment as a chain of asynchronous server calls and ends by handing a signed
 * order string to the Alipay SDK. One of the public entry points is picked per scene, and it
 * starts at whichever stage the caller's arguments have not yet covered: create the order, then
 * fetch payment parameters for its order code, then pay. Each successful stage publishes its
 * result through PayManager before moving on, and each failure closes the loading dialog that the
 * entry point opened. The SDK call runs on a worker thread and posts its raw result to a static
 * handler, which reads the order and UI saved in static fields by the last payAli call and
 * publishes success, pending or failure.
 */
package com.bradano.youling.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.alipay.sdk.pay.SignUtils;
import com.google.gson.reflect.TypeToken;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.OrderParamsBean;
import com.bradano.youling.bean.OrderSubmitModel;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 支付宝相关操作
 */
public class PayAliManager {
    // 创建订单
    private static void createQrCodeOrder(final BaseUI ui, RequestParams createOrderParams) {
        // Posts the caller's order fields to the order-creation endpoint for the QR-code scene;
        // the callback runs when the xUtils request completes.
        ui.addPostRequest("http://api.example/WebApp.asmx/Insert_OrderA", createOrderParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A bean that can't be parsed (null) and any status other than "success" both end
                // the flow here with a toast.
                OrderSubmitModel order = JsonUtil.getBean(ui.TAG, responseInfo.result, OrderSubmitModel.class);
                if (order == null || !"success".equals(order.getStatus())) {
                    ui.closeLoadingDialog();
                    ui.showToast("\u751f\u6210\u8ba2\u5355\u5931\u8d25");
                    return;
                }
                // Listeners get the new order before its parameters are fetched, so a screen can
                // keep it and later resume through payQrCodeAli with the order already filled in.
                PayManager.pulishOrderCreate(order);
                getPayParams(ui, order.getOrdercode());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only closes the dialog; no toast is shown and no listener is
                // told.
                ui.closeLoadingDialog();
            }
        });
    }

    // 创建充值订单
    private static void createTopUpOrder(final BaseUI ui, RequestParams createOrderParams) {
        // Same flow as createQrCodeOrder, posted to the top-up order endpoint.
        ui.addPostRequest("http://api.example/WebApp.asmx/Insert_Order_jecz", createOrderParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                OrderSubmitModel order = JsonUtil.getBean(ui.TAG, responseInfo.result, OrderSubmitModel.class);
                if (order == null || !"success".equals(order.getStatus())) {
                    ui.closeLoadingDialog();
                    ui.showToast("\u751f\u6210\u8ba2\u5355\u5931\u8d25");
                    return;
                }
                PayManager.pulishOrderCreate(order);
                getPayParams(ui, order.getOrdercode());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ui.closeLoadingDialog();
            }
        });
    }

    // 创建优惠订单
    private static void createFavorableOrder(final BaseUI ui, RequestParams createOrderParams) {
        // Same flow as createQrCodeOrder, posted to the discounted-order endpoint.
        ui.addPostRequest("http://api.example/WebApp.asmx/Insert_Order_jecx", createOrderParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                OrderSubmitModel order = JsonUtil.getBean(ui.TAG, responseInfo.result, OrderSubmitModel.class);
                if (order == null || !"success".equals(order.getStatus())) {
                    ui.closeLoadingDialog();
                    ui.showToast("\u751f\u6210\u8ba2\u5355\u5931\u8d25");
                    return;
                }
                PayManager.pulishOrderCreate(order);
                getPayParams(ui, order.getOrdercode());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ui.closeLoadingDialog();
            }
        });
    }

    // 获取服务器的支付参数
    private static void getPayParams(final BaseUI ui, String ordercode) {
        // Only the order code is sent; the server replies with one parameter set per payment
        // method it allows for that order.
        RequestParams params = new RequestParams();
        params.addBodyParameter("ordercode", ordercode);

        ui.addPostRequest("http://api.example/WebApp.asmx/GetPayParm", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<OrderParamsBean> params = JsonUtil
                        .getList(ui.TAG, responseInfo.result,
                                new TypeToken<List<OrderParamsBean>>() {
                                });

                // A null or empty list ends the flow with a toast, before any listener hears of
                // it.
                if (params == null || params.size() == 0) {
                    ui.closeLoadingDialog();
                    ui.showToast("\u8be5\u6cb9\u7ad9\u53ea\u652f\u6301\u73b0\u91d1\u7ed3\u7b97");
                    return;
                }
                // Listeners get the full list, all payment methods included, before the Alipay
                // entry is picked, so a caller can later pass it back to skip this request.
                PayManager.pulishGetParams(params);

                payAli(ui, params);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ui.closeLoadingDialog();
            }
        });
    }

    /**
     * 阿里支付app
     * @param orderParams 服务器返回的订单信息
     */
    static void payAli(final BaseUI ui, List<OrderParamsBean> orderParams) {
        // Picks the first entry whose pay type is PayManager.ALI; a list holding only, say, a "02"
        // entry gives null and ends here with a toast.
        OrderParamsBean order = PayManager.getAliPayParams(orderParams);
        if (order == null) {
            ui.closeLoadingDialog();
            ui.showToast("\u8be5\u6cb9\u7ad9\u4e0d\u652f\u6301\u652f\u4ed8\u5b9d\u652f\u4ed8");
            return;
        }
        // Saved for the handler, which has no other link to this call; a second payAli before the
        // first result arrives overwrites both, so the earlier result is reported with the later
        // order and UI.
        mOrder = order;
        loadingUI = ui;
        final OrderParamsBean orderF = order;
        /*
         * 这里只是封装了一个签名好的参数字符串，将该参数字符串传入到支付函数pay中。
         */
        Runnable payRunnable = new Runnable() {

            // PayTask.pay blocks until the Alipay SDK returns, so it runs on the new thread
            // started below and the raw result string travels back through handler.
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ui);
                // 调用支付接口
                String result = alipay.pay(getPayInfo(orderF));
                // 开启线程将结果通知主线程
                Message msg = new Message();
                // The tag is how handleMessage recognises an SDK result; other values fall through
                // to the default branch.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }

        };

        // A fresh thread per payment; nothing keeps or joins it, and its only output is the
        // message sent to handler.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Order of the payment in progress, passed to listeners with the final result; set only in
     * payAli.
     */
    private static OrderParamsBean mOrder;
    /**
     * UI whose loading dialog is closed when the SDK result arrives.
     */
    private static BaseUI loadingUI;
    private static final int SDK_PAY_FLAG = 1010;

    /**
     * Created with the no-argument Handler constructor, so messages are handled on the looper of
     * the thread that first loads this class, not on the payment thread.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SDK_PAY_FLAG: {
                // The dialog is closed before the result is parsed, so it goes away for every
                // outcome.
                loadingUI.closeLoadingDialog();
                PayResult payResult = new PayResult((String) msg.obj);

                // Only resultStatus is checked: "9000" is reported as success, "8000" as pending
                // through pulishPayInt, and any other value, including a user cancel, as failure.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    PayManager.pulishPayResult(true, PayManager.RESULT_ALI, mOrder, "\u652f\u4ed8\u6210\u529f");
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 支付结果确认中
                    PayManager.pulishPayInt("\u6b63\u5728\u5904\u7406...");
                } else {
                    // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                    PayManager.pulishPayResult(false, PayManager.RESULT_ALI, mOrder, "\u652f\u4ed8\u5931\u8d25");
                }
                break;
            }
            case 0:
            default:
                break;
            }
            // Handling is complete by now; the base call keeps the default Handler behaviour.
            super.handleMessage(msg);
        };
    };

    /**
     * Server page that the Alipay server notifies asynchronously; sent in every order string as
     * notify_url.
     */
    private static final String CALLBACKURL="http://pay.example/includes/modules/payment/alipayApp/notify_url.php";
    // 获取支付宝支付
    private static String getPayInfo(OrderParamsBean order) {
        // Builds key="value" pairs joined by "&"; with partner P and order code C the string
        // starts partner="P"&seller_id=...&out_trade_no="C", and the product name fills both
        // subject and body.
        String orderInfo = "partner=" + "\"" + order.getPantner() + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + order.getSeller() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + order.getCode() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + order.getProductname() + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + order.getProductname() + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + order.getProductfee() + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + CALLBACKURL + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=" + "\"" + "mobile.securitypay.pay" + "\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=" + "\"" + "1" + "\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=" + "\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=" + "\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&show_url=" + "\"m.alipay.com\"";

        // The signature covers exactly the string built above, so any change to a field or its
        // order after this line makes it fail; the RSA private key comes from the server's
        // parameter entry.
        String sign = SignUtils.sign(orderInfo, order.getRsa_private());

        // Only the signature is URL-encoded; the other values go in as they are, inside their
        // quotes.
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch should not run;
            // if it did, the unencoded signature would be used.
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&"
                + "sign_type=\"RSA\"";

        // Result has the shape orderInfo&sign="..."&sign_type="RSA", the form passed to
        // PayTask.pay.
        return payInfo;
    }

    /**
     * 付款二维码
     * @param createOrderParams 生成订单的参数
     * @param order             订单信息
     * @param orderParams       支付订单的参数
     */
    public static void payQrCodeAli(final BaseUI ui, RequestParams createOrderParams,
                               OrderSubmitModel order, List<OrderParamsBean> orderParams) {
        // Non-cancelable loading dialog; each failure branch further down the chain closes it.
        // With order null the chain starts at order creation; with an order but null params it
        // starts at fetching params; with both it pays at once.
        ui.showLoadingDialog(false, false);
        if (order == null) {
            // 付款二维码流程， 创建订单
            createQrCodeOrder(ui, createOrderParams);

        } else if (orderParams == null) {
            // 有订单 ，无支付参数
            getPayParams(ui, order.getOrdercode());

        } else {
            // 支付订单
            payAli(ui, orderParams);
        }
    }

    /**
     * 充值
     * @param createOrderParams 生成订单的参数
     * @param order             订单信息
     * @param orderParams       支付订单的参数
     */
    public static void payTopUPAli(final BaseUI ui, RequestParams createOrderParams,
                                   OrderSubmitModel order, List<OrderParamsBean> orderParams) {
        // Top-up scene: same three-way dispatch as payQrCodeAli, but a new order comes from
        // createTopUpOrder.
        ui.showLoadingDialog(false, false);
        if (order == null) {
            // 创建订单
            createTopUpOrder(ui, createOrderParams);

        } else if (orderParams == null) {
            // 有订单 ，无支付参数
            getPayParams(ui, order.getOrdercode());

        } else {
            // 支付订单
            payAli(ui, orderParams);
        }
    }

    /**
     * 优惠支付
     * @param createOrderParams 生成订单的参数
     * @param order             订单信息
     * @param orderParams    支付订单的参数
     */
    public static void payFavorableAli(final BaseUI ui, RequestParams createOrderParams,
                                    OrderSubmitModel order, List<OrderParamsBean> orderParams) {
        // Discounted-payment scene: same three-way dispatch, with a new order made by
        // createFavorableOrder.
        ui.showLoadingDialog(false, false);
        if (order == null) {
            // 创建订单
            createFavorableOrder(ui, createOrderParams);

        } else if (orderParams == null) {
            // 有订单 ，无支付参数
            getPayParams(ui, order.getOrdercode());

        } else {
            // 支付订单
            payAli(ui, orderParams);
        }
    }

    /**
     * 订单支付
     * @param orderCode    订单号
     */
    public static void payOrderAli(final BaseUI ui, String orderCode) {
        // For an order that already exists, so the chain starts at fetching its payment
        // parameters.
        ui.showLoadingDialog(false, false);
        getPayParams(ui, orderCode);
    }
}
