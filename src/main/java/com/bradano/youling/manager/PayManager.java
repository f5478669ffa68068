/*
 * Holds the payment constants and two static lists of listeners that the Alipay and balance flows
 * report to. The flows publish in order: the created order, then the payment parameters, then a
 * final result or a pending notice, and each publish call fans out to every registered listener in
 * the order it was added. The lists live for the whole process, so a screen that registers must
 * remove itself, or it keeps receiving events. Helper lookups pick the parameter entry for a given
 * pay type from the list the server returns.
 */
package com.bradano.youling.manager;

import com.bradano.youling.bean.OrderParamsBean;
import com.bradano.youling.bean.OrderSubmitModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The ALI and WECHAT strings match the pay-type field of server parameter entries, RESULT_* tells
 * listeners which method produced a result, and the SCENE_* values are not read anywhere in this
 * class.
 */
public class PayManager {
    // 支付宝
    public static final String ALI = "01";
    // 微信
    public static final String WECHAT = "02";

    // 支付宝
    public static final int RESULT_ALI = 1;
    // 微信
    public static final int RESULT_WECHAT = 2;
    // 余额
    public static final int RESULT_BALANCE = 3;

    // 充值
    public static final int SCENE_TOPUP = 1;
    // 优惠
    public static final int SCENE_FAVORABLE = 2;
    // 二维码
    public static final int SCENE_QRCODE = 3;
    // 订单支付
    public static final int SCENE_ORDER = 4;

    /**
     * Shared by every caller with no locking, so registration and publishing are expected to
     * happen on one thread.
     */
    private static List<PayResultListener> payResults = new ArrayList<PayManager.PayResultListener>();
    private static List<OrderCreateListener> orderListener = new ArrayList<PayManager.OrderCreateListener>();

    /**
     * 添加支付订单的回调
     */
    public static void addListener(PayResultListener listener) {
        // contains uses equals, so registering the same listener twice keeps a single entry and it
        // is called once per event.
        if (listener != null && !payResults.contains(listener)) {
            payResults.add(listener);
        }
    }

    public static void removeListener(PayResultListener listener) {
        if (listener != null && payResults.contains(listener)) {
            // Removing a listener that isn't registered, or null, does nothing.
            payResults.remove(listener);
        }
    }

    /**
     * 添加订单创建的回调
     */
    public static void addOrderListener(OrderCreateListener listener) {
        if (listener != null && !orderListener.contains(listener)) {
            orderListener.add(listener);
        }
    }

    public static void removeOrderListener(OrderCreateListener listener) {
        if (listener != null && orderListener.contains(listener)) {
            orderListener.remove(listener);
        }
    }

    /**
     * 回调订单信息
     */
    public static void pulishOrderCreate(OrderSubmitModel order) {
        // Iterates the live ArrayList, so a listener that adds or removes listeners inside its
        // callback makes the iterator throw ConcurrentModificationException.
        for (OrderCreateListener listener : orderListener) {
            listener.orderCreate(order);
        }
    }

    /**
     * 回调支付参数
     */
    public static void pulishGetParams(List<OrderParamsBean> params) {
        for (OrderCreateListener listener : orderListener) {
            listener.getPayParams(params);
        }
    }

    /**
     * 回调支付结果
     *
     * @param result
     *            成功、失败
     * @param payMode
     *            支付方式
     * @param order
     *            支付用的订单
     */
    public static void pulishPayResult(boolean result, int payMode, OrderParamsBean order, String msgFail) {
        // The order is null for balance payments; the message text is sent on success as well as
        // on failure.
        for (PayManager.PayResultListener listener : payResults) {
            listener.payResult(result, payMode, order, msgFail);
        }
    }

    /**
     * 回调支付取消
     */
    public static void pulishPayCancel() {
        for (PayManager.PayResultListener listener : payResults) {
            listener.payCancel();
        }
    }

    /**
     * 回调支付结果待定
     */
    public static void pulishPayInt(String msg) {
        for (PayManager.PayResultListener listener : payResults) {
            listener.payInt(msg);
        }
    }

    /**
     * 获取阿里支付参数
     */
    public static OrderParamsBean getAliPayParams(List<OrderParamsBean> params) {
        // A null list gives null, as does a list with no Alipay entry; callers treat null as "this
        // method is not offered".
        if (params != null) {
            for (OrderParamsBean p : params) {
                // The first match wins, so with two Alipay entries the later one is ignored;
                // entries whose pay type is null are skipped.
                if (p.getMyPayType() != null && PayManager.ALI.equals(p.getMyPayType())) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * 获取微信支付参数
     */
    public static OrderParamsBean getWeChatPayParams(List<OrderParamsBean> params) {
        if (params != null) {
            for (OrderParamsBean p : params) {
                if (p.getMyPayType() != null && PayManager.WECHAT.equals(p.getMyPayType())) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * 支付结果监听
     *
     */
    public interface PayResultListener {
        /**
         * 支付结果
         *
         * @param result
         *            支付是否成功
         * @param payMode
         *            支付方式
         * @param order
         *            支付用的订单
         */
        void payResult(boolean result, int payMode, OrderParamsBean order, String msgFail);

        /**
         * 取消支付
         */
        void payCancel();

        /**
         * 支付结果待定
         */
        void payInt(String msg);
    }

    /**
     * 订单创建监听
     */
    public interface OrderCreateListener {
        /**
         * 订单创建结果
         */
        void orderCreate(OrderSubmitModel order);

        /**
         * 获取支付参数
         *
         * @param params
         *            支付参数
         */
        void getPayParams(List<OrderParamsBean> params);
    }
}
