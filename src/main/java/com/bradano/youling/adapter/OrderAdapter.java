/*
 * Shows the user's orders and turns each row's two buttons into actions that depend on the order
 * status: an unpaid order can be cancelled through a server request or paid, a paid one can be
 * reviewed, and a finished one offers no action. The listeners use the context as an InfoOrderUI
 * for loading requests, toasts, dialogs and startActivityForResult, so the adapter must be created
 * with that activity. A cancelled order leaves the list only after the server reports success, and
 * the review path stores the row position in InfoOrderUI.TOREVIEW before starting ToReviewUI.
 */
package com.bradano.youling.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.CheckModel;
import com.bradano.youling.bean.OrderModel;
import com.bradano.youling.config.PayMethod;
import com.bradano.youling.manager.PayAliManager;
import com.bradano.youling.manager.PayBalanceManager;
import com.bradano.youling.manager.PayWechatManager;
import com.bradano.youling.ui.InfoOrderUI;
import com.bradano.youling.ui.ToReviewUI;
import com.bradano.youling.utils.ArithUtil;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class OrderAdapter extends CommontAdapter<OrderModel> {

	/**
	 * Typed view of mContext, kept so the inner listeners can call InfoOrderUI methods without
	 * casting each time.
	 */
	public InfoOrderUI context;

	public OrderAdapter(Context context, List<OrderModel> beans, int layoutId) {
		super(context, beans, layoutId);
		// This cast throws ClassCastException at construction if the adapter is given any Context
		// other than an InfoOrderUI.
		this.context = (InfoOrderUI) mContext;
	}

	/**
	 * Removes by index and refreshes the list; an index outside the list makes List.remove throw.
	 */
	public void deleteBean(int position) {
		beans.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public void setConvertView(ViewHolder holder, final OrderModel bean) {
		((TextView) holder.getView(R.id.orderOn)).setText(bean.getCode());
		((TextView) holder.getView(R.id.time)).setText(bean.getAddTime());
		((TextView) holder.getView(R.id.oilName)).setText(bean.getOilname());
		((TextView) holder.getView(R.id.name)).setText("商品:"+bean.getProductname());
		((TextView) holder.getView(R.id.number)).setText("数量:"+bean.getQuantity());
		((TextView) holder.getView(R.id.finalPrice)).setText("¥"+ArithUtil.round(bean.getProductfee(), 2));
		// The market price is optional: a null or empty buy price sets blank text, so a reused row
		// view never keeps another order's price.
		TextView marketprice = holder.getView(R.id.marketprice);
		if (!TextUtils.isEmpty(bean.getBuyPrice())) {
			marketprice.setText("¥"+ArithUtil.round(bean.getBuyPrice(), 2));
		}else{
			marketprice.setText("");
		}
		((TextView) holder.getView(R.id.price)).setText("¥"+bean.getProductfee());

		Button cancel = holder.getView(R.id.cancel);
		Button goPay = holder.getView(R.id.goPay);

		// Each of the three statuses sets the buttons' text, visibility, clickability and
		// listeners for its own order, so a recycled row keeps nothing of the last one.
		if (OrderModel.PAY_ACCOMPLISH.equals(bean.getStatus())) {
			cancel.setText("已完成");
			cancel.setOnClickListener(null);
			cancel.setClickable(false);
			goPay.setVisibility(View.GONE);
		}
		if (OrderModel.PAY_NO.equals(bean.getStatus())) {
			cancel.setText("取消订单");
			goPay.setVisibility(View.VISIBLE);
			goPay.setText("去支付");
			cancel.setClickable(true);
			cancel.setOnClickListener(new OrderCancleListener(bean));
			goPay.setOnClickListener(new OrderPayListener(bean));
		}
		if (OrderModel.PAY_OK.equals(bean.getStatus())) {
			cancel.setText("已完成");
			goPay.setVisibility(View.VISIBLE);
			goPay.setText("去评价");
			cancel.setOnClickListener(null);
			cancel.setClickable(false);
			goPay.setOnClickListener(new OrderAppraiseListener(bean, holder.getPosition()));
		}
	}

	/**
	 * Opens ToReviewUI for one order, passing its code, oil name and station key as extras.
	 */
	class OrderAppraiseListener implements View.OnClickListener {

		private OrderModel bean;
		private int position;

		public OrderAppraiseListener(OrderModel bean, int position) {
			this.bean = bean;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,ToReviewUI.class);
			intent.putExtra("orderId", bean.getCode());
			intent.putExtra("oilName", bean.getOilname());
			intent.putExtra("oilId", bean.getBs_oiluserpkid());
			// TOREVIEW is static, and it is overwritten with this row's position and then used as
			// the request code, so only the most recent review launch is held there.
			InfoOrderUI.TOREVIEW = position;
			context.startActivityForResult(intent, InfoOrderUI.TOREVIEW);
		}

	}

	/**
	 * Asks for confirmation, then posts the order code through
	 * InfoOrderUI.addLoadingCanclePostRequest; the negative button only closes the dialog.
	 */
	class OrderCancleListener implements View.OnClickListener {

		private OrderModel bean;

		public OrderCancleListener(OrderModel bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			builder.setMessage("确定要取消该订单?");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							RequestParams params = new RequestParams();
							params.addBodyParameter("ordercode", bean.getCode());
							context.addLoadingCanclePostRequest(
									"http://api.example/WebApp.asmx/CancelOrderByOrderCode", params,
									new RequestCallBack<String>() {
										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											CheckModel result = JsonUtil
													.getBean(context.TAG,responseInfo.result,
															CheckModel.class);
											// The bean leaves the list only when the parsed status
											// is "success"; in every case the server's content
											// message is toasted and the list is refreshed.
											if ("success".equals(result
													.getStatus())) {
												beans.remove(bean);
											}
											context.showToast(result
													.getContent());
											notifyDataSetChanged();
										}

										// On a failure the row stays and the user is told.
										@Override
										public void onFailure(
												HttpException error, String msg) {
											context.showToast("网络异常,请稍后再试");
										}
									});
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			builder.create();
			builder.show();
		}
	}

	/**
	 * Picks a payment path from the order's pay method: the Ali and WeChat methods, personal or
	 * corporate, go straight to their manager and return, while the balance methods first ask for
	 * confirmation and then call PayBalanceManager.
	 */
	class OrderPayListener implements View.OnClickListener {

		private OrderModel bean;

		public OrderPayListener(OrderModel bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			String payMethod = bean.getPaymethod();
			
			if (PayMethod.PERSONAL_ALI.equals(payMethod) || PayMethod.CORPORATE_ALI.equals(payMethod)) {
				PayAliManager.payOrderAli(context, bean.getCode());
				return;
			}

			if (PayMethod.PERSONAL_WECHAT.equals(payMethod) || PayMethod.CORPORATE_WECHAT.equals(payMethod)) {
				PayWechatManager.payOrderWeChat(context, bean.getCode());
				return;
			}

			// The hint wording differs for personal balance, company account balance and company
			// litre balance; a method matching none of these reaches the same dialog with an empty
			// message and the same balance payment.
			String hint = "";
			if (PayMethod.PERSONAL_BALANCE.equals(payMethod)) {
				hint = "确定要使用账户余额支付?";
			} else if (PayMethod.CORPORATE_BALANCE_ACCOUNT.equals(payMethod) || PayMethod.PERSONAL_CORPORATE_BALANCE_ACCOUNT.equals(payMethod)) {
				hint = "确定要使用公司账户余额支付?";
			} else if (PayMethod.PERSONAL_CORPORATE_BALANCE_LITRE.equals(payMethod) || PayMethod.CORPORATE_BALANCE_LITRE.equals(payMethod)) {
				hint = "确定要使用公司升数余额支付?";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			builder.setMessage(hint);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							PayBalanceManager.payOrderBalance(context, bean.getCode());
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			builder.create();
			builder.show();
		}
	}

}
