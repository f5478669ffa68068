/*
 * Runs a WeChat in-app payment from the UI. Each pay* entry point records the scene, then does one
 * of three things: creates an order on the pay server, fetches that order's payment parameters, or
 * pays at once when both the order and its parameters are already known. toWeChatPay copies the
 * chosen account's app id, merchant id and key into static fields and starts GetPrepayIdTask. That
 * task posts a signed XML unified order in the background and parses the XML reply into a map. It
 * then builds a second signed PayReq on the UI thread and hands it to the WeChat SDK. APP_ID,
 * MCH_ID, API_KEY and scence are static and shared, so a second flow started while one is running
 * overwrites them.
 */
package com.bradano.youling.manager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.OrderParamsBean;
import com.bradano.youling.bean.OrderSubmitModel;
import com.bradano.youling.utils.JsonUtil;
import com.bradano.youling.wxapi.MD5;
import com.bradano.youling.wxapi.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class PayWechatManager{

    // 微信应用ID
	public static String APP_ID;
    // 商户号
	public static String MCH_ID;
    // 商户KEY
	public static String API_KEY;
	public static OrderParamsBean mOrder;
 // 支付结果回调地址
  public static final String CALL_BACK_URL = "http://pay-server.example/pay/wx/ResultNotifyPage.aspx";
	
    // 场景标识 1：充值 2：优惠 3：收款码 4：订单
	public static int scence;
    /**
     * How far the flow has already got decides the branch. With no order it creates one. With an
     * order but no parameters it fetches them. With both it goes straight to toWeChatPay. Every
     * path that stops early closes the loading dialog opened here.
     */
    public static void payQrCodeWeChat(BaseUI ui,RequestParams createQrCodeOrderParams , OrderSubmitModel order  ,List<OrderParamsBean> orderParams){
		// 显示进度对话框
		ui.showLoadingDialog(false, false);
    	// Set before any request so that getPayParams can pick the right message when the
    	// parameter list comes back empty.
    	scence = PayManager.SCENE_QRCODE;
		if(order==null){
			createQrCodeOrder(ui,createQrCodeOrderParams);
		}else {
			if(orderParams==null){
				getPayParams(ui,order.getOrdercode());
			}else {
				toWeChatPay(ui, orderParams);
			}
		}
	}

	/**
	 * Same three-way branch as payQrCodeWeChat; only the endpoint that creates a missing order
	 * differs.
	 */
	public static void payTopUpWeChat(BaseUI ui,RequestParams topupParams , OrderSubmitModel order  ,List<OrderParamsBean> orderParams){
		
		// 显示进度对话框
		ui.showLoadingDialog(false, false);
    	scence = PayManager.SCENE_TOPUP;
		if(order==null){
			createTopUpOrder(ui,topupParams);
		}else {
			if(orderParams==null){
				getPayParams(ui,order.getOrdercode());
			}else {
				toWeChatPay(ui, orderParams);
			}
		}
	}
	
    /**
     * Same three-way branch again; a missing order is created through the discount endpoint.
     */
    public static void payFavorableWeChat(BaseUI ui,RequestParams favorableParams , OrderSubmitModel order  ,List<OrderParamsBean> orderParams){
		
		// 显示进度对话框
		ui.showLoadingDialog(false, false);
		scence = PayManager.SCENE_FAVORABLE;
		if(order==null){
			createFavorableOrder(ui,favorableParams);
		}else {
			if(orderParams==null){
				getPayParams(ui,order.getOrdercode());
			}else {
				toWeChatPay(ui, orderParams);
			}
		}

	}
	
    /**
     * The order already exists here, so the flow starts by fetching its payment parameters.
     */
    public static void payOrderWeChat(BaseUI ui,String ordercode){
	    
		
		// 显示进度对话框
		ui.showLoadingDialog(false, false);
		scence = PayManager.SCENE_ORDER;
    	getPayParams(ui, ordercode);
	}
	
	
	

	/** 生成收款码订单*/
	private static void createQrCodeOrder(final BaseUI ui,RequestParams qrCodeParams) {
		// On a "success" status the new order is published to PayManager before its parameters are
		// fetched. Any other reply, including one that parses to null, closes the dialog and shows
		// a toast.
		ui.addPostRequest("http://pay-server.example/WebApp.asmx/Insert_OrderA",qrCodeParams,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				OrderSubmitModel order=JsonUtil.getBean(ui.TAG, responseInfo.result, OrderSubmitModel.class);
				if(order!= null && "success".equals(order.getStatus())){
					PayManager.pulishOrderCreate(order);
					getPayParams(ui, order.getOrdercode());

				}else {
					ui.closeLoadingDialog();
					ui.showToast("生成订单失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure only closes the dialog; no toast is shown.
				ui.closeLoadingDialog();
			}
		});
	}
	
	/** 生成充值订单*/
	private static void createTopUpOrder(final BaseUI ui,RequestParams topupParams) {
		// Same handling as createQrCodeOrder; only the endpoint differs.
		ui.addPostRequest("http://pay-server.example/WebApp.asmx/Insert_Order_jecz", topupParams,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				OrderSubmitModel order=JsonUtil.getBean(ui.TAG, responseInfo.result, OrderSubmitModel.class);
				if(order!= null && "success".equals(order.getStatus())){
					
					PayManager.pulishOrderCreate(order);
					getPayParams(ui, order.getOrdercode());

				}else {
					ui.closeLoadingDialog();
					ui.showToast("生成订单失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ui.closeLoadingDialog();
			}
		});
	}
	
	/** 生成优惠订单*/
	private static void createFavorableOrder(final BaseUI ui,RequestParams favorableParams) {
		// Same handling as createQrCodeOrder; only the endpoint differs.
		ui.addPostRequest("http://pay-server.example/WebApp.asmx/Insert_Order_jecx",favorableParams,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				OrderSubmitModel order=JsonUtil.getBean(ui.TAG, responseInfo.result, OrderSubmitModel.class);
				if(order!= null && "success".equals(order.getStatus())){
					
					PayManager.pulishOrderCreate(order);
					getPayParams(ui, order.getOrdercode());
				}else {
					ui.closeLoadingDialog();
					ui.showToast("生成订单失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ui.closeLoadingDialog();
			}
		});
	}
	
	/**获取支付参数*/
	private static void getPayParams(final BaseUI ui,String ordercode){
		RequestParams params = new RequestParams();
		params.addBodyParameter("ordercode",ordercode);
		// The reply is parsed as a JSON list of parameter sets. A missing or empty list ends the
		// flow, and the QR-code scene gets its own message.
		ui.addPostRequest("http://pay-server.example/WebApp.asmx/GetPayParm", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
					List<OrderParamsBean> orderParams=JsonUtil.getList(ui.TAG, responseInfo.result, new TypeToken<List<OrderParamsBean>>() {
					});
					if(orderParams==null|| orderParams.size()==0 ){
						ui.closeLoadingDialog();
						if(scence==PayManager.SCENE_QRCODE){
							ui.showToast("该油站不支持微信支付");
						}else {
							ui.showToast("该油站只支持现金结算");
						}
						return;
					}
					// Listeners learn of the parameters before payment starts.
					PayManager.pulishGetParams(orderParams);
					 toWeChatPay(ui, orderParams);	
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				ui.closeLoadingDialog();
				
			}
		});
	}
	
	
    /**
     * PayManager picks the WeChat entry from the list. The three static fields written below are
     * later read by createWeChatOrder, both signing methods and createPayReq, so they must be set
     * before the task runs.
     */
    static void toWeChatPay(BaseUI ui, List<OrderParamsBean> orderParams) {
    	
    	OrderParamsBean params=PayManager.getWeChatPayParams(orderParams);
    	if(params==null){
			ui.closeLoadingDialog();
			ui.showToast("该油站不支持微信支付");
    		return ;
    	}
		APP_ID = params.getPayAccount();
    	MCH_ID = params.getPayID();//商户号码
    	API_KEY = params.getPayKey();//商户密码
		//生成prepayid发送给微信客户端,异步任务返回结果
		GetPrepayIdTask getPrepayId = new GetPrepayIdTask(ui,params);
		getPrepayId.execute();
	}
    
    /**
     * doInBackground does the network call off the UI thread; onPostExecute then runs on the UI
     * thread, where the dialog and the WeChat SDK are used.
     */
    static class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {
    	
		private OrderParamsBean mParams;

		private BaseUI ui;
		public GetPrepayIdTask(BaseUI ui , OrderParamsBean params) {
			this.ui = ui;
			this.mParams=params;
		}
    	
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Map<String,String> doInBackground(Void... params) {

			String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			String entity = createWeChatOrder(ui,mParams);
			Log.e(ui.TAG,entity);
			byte[] buf = Util.httpPost(url, entity);
			// 微信的支付服务器没有回复
			if (buf == null) {
				return null;
			}

			// new String(buf) decodes the reply with the platform default charset.
			String content = new String(buf);
			Log.e( ui.TAG,content);
			// A parse failure also yields null, which onPostExecute reports the same way as no
			// reply.
			Map<String,String> xml=decodeXml(ui,content);
			
			return xml;
		}

		@Override
		protected void onPostExecute(Map<String,String> result) {
			//解析返回结果，onPostExecute方法的执行要在doInBackground之后
			if (result == null) {
				ui.closeLoadingDialog();
				ui.showToast("连接微信支付失败,请稍后再试");
				return;
			}
			
			// sbInfo collects the prepay id and, later, the signed string and sign; it is only
			// appended to in this code.
			StringBuffer sbInfo = new StringBuffer();
			sbInfo.append("prepay_id" + "\n" + result.get("prepay_id") +"\n\n");
			createPayReq(ui,result,sbInfo);	
	     
		}
	}
    
    /**
     * 生成微信统一下单请求
     * @param params
     * @return String  xml数据
     */
	private static String createWeChatOrder(BaseUI ui,OrderParamsBean params) {
		
		// The parameters are kept in ascending name order, which the signature string relies on
		// because genPackageSign joins them in list order. sign is added only after signing, so it
		// is not part of its own input.
		String xml = null;
		try {
			String nonceStr = genNonceStr();

			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("appid", APP_ID));
			packageParams.add(new BasicNameValuePair("body", params.getProductname()));
			packageParams.add(new BasicNameValuePair("mch_id", MCH_ID));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams.add(new BasicNameValuePair("notify_url", CALL_BACK_URL));
			packageParams.add(new BasicNameValuePair("out_trade_no", params.getCode()));
			packageParams.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));//用户客户端ip
			// The fee is converted from yuan to cents, so "12.5" becomes "1250".
			packageParams.add(new BasicNameValuePair("total_fee", getTotalFee(params.getProductfee())));
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));
			
			String sign = genPackageSign(ui,packageParams);
			packageParams.add(new BasicNameValuePair("sign", sign));
 
			String xmlstring =toXml(ui,packageParams);
			  
			// The text is encoded with the default charset, and the bytes are then read back as
			// ISO8859-1, so each byte becomes one char in the entity passed to Util.httpPost.
			xml = new String(xmlstring.toString().getBytes(), "ISO8859-1");
			
		} catch (Exception e) {
			
			Log.e(ui.TAG, "genProductArgs fail, ex = " + e.getMessage());
			// Any failure returns null, including a fee that is not a number.
			return null;
		}
		
		return xml;

    }
    
    /**
     * 元 转换为 分
     * @param total_fee
     * @return 分
     */
    private static String getTotalFee(String total_fee) {
    	  // 产品分，四舍五入避免浮点误差少算一分
        long total_f = Math.round(Double.valueOf(total_fee)*100);
        
        // Worked example: "19.99" times 100 is 1998.9999…, which Math.round turns into 1999 rather
        // than 1998.
        return String.valueOf(total_f);
 	}

	/**
     * 将xml解析成Map
     * @param xml xml格式字符串
     * @return map
     */
    public static Map<String,String> decodeXml(BaseUI ui,String xml) {

		// Each child element of the root becomes one map entry of tag name to text, and the root
		// xml tag itself is skipped. nextText reads up to the element's end tag.
		try {				
			Map<String, String> map = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {	

				// getName is null for events that are not tags; only START_TAG uses it.
				String nodeName=parser.getName();
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:					
						break;
					case XmlPullParser.START_TAG:						
						if("xml".equals(nodeName)==false){
							// If a tag name repeats, the last value wins.
							map.put(nodeName,parser.nextText());
						}
						break;				
					default:
						break;
				}
				eventType = parser.next();
			}	
			return map;
		} catch (Exception e) {
			Log.e(ui.TAG,e.toString());
		}
		// Malformed XML is logged and returns null, which onPostExecute treats like no reply.
		return null;		
	}
    
    /**
     * 将参数列表转换为xml格式字符串
     *
     * @param params
     * @return
     */
    private  static String toXml(BaseUI ui,List<NameValuePair> params) {
    	
            // Names and values are written as given, in list order, inside a single xml root
            // element.
            StringBuilder sb = new StringBuilder();
            sb.append("<xml>");
            for (int i = 0; i < params.size(); i++) {
                    sb.append("<" + params.get(i).getName() + ">");
                    sb.append(params.get(i).getValue());
                    sb.append("</" + params.get(i).getName() + ">");
            }
            sb.append("</xml>");

            Log.e(ui.TAG, sb.toString());
            return sb.toString();	
    }
    
     /**
             * 生成32位随机码
             *
             * @return
             */
    private static String genNonceStr() {
            // The nonce is the MD5 digest of the decimal text of a random number from 0 to 9999.
            Random random = new Random();
            return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }
    
     /**
             * 生成订单时间戳
             *
             * @return
             */
    private static long genTimeStamp() {
            // Seconds since the epoch; createPayReq stores it in the PayReq as a decimal string.
            return System.currentTimeMillis() / 1000;
    }
	
    /*********************************微信第三方支付***************************************************/
    
    private static void createPayReq(BaseUI ui,Map<String,String> result,StringBuffer sbInfo) {
        
        // The app request needs its own signature. The six client fields are signed with the same
        // API_KEY, listed in ascending name order. The prepay id comes from the unified-order
        // reply and may be null if the reply lacked it.
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = MCH_ID;
        req.prepayId = result.get("prepay_id");
        req.packageValue = "Sign=WXPay";
        // A fresh nonce is generated, separate from the one used in the unified order.
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        req.sign = genAppSign(ui,sbInfo,signParams);      
        sbInfo.append("sign" + "\n" + req.sign +"\n\n");
    	Log.e(ui.TAG,signParams.toString());
    	sendPayReq(ui,req);
    }
    
    private static void sendPayReq(BaseUI ui,PayReq req) {
    	
    	// On the success path this is the only place the loading dialog is closed before WeChat
    	// takes over.
    	ui.closeLoadingDialog();
        
        // registerApp is called on every payment, using the app id that came from the server
        // parameters.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(ui, null);
        wxApi.registerApp(req.appId);
        wxApi.sendReq(req);
    }
    
    /**
             * 生成签名
     */

    @SuppressLint("DefaultLocale") 
    private static String genPackageSign(BaseUI ui,List<NameValuePair> params) {
            // Builds name=value pairs joined by '&' in list order, then appends key=API_KEY and
            // returns the upper-case MD5 digest. For the pairs [a=1, b=2] the signed text is
            // "a=1&b=2&key=" followed by the key.
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < params.size(); i++) {
                    sb.append(params.get(i).getName());
                    sb.append('=');
                    sb.append(params.get(i).getValue());
                    sb.append('&');
            }
            sb.append("key=");
            sb.append(API_KEY);
            
            
            String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
            Log.e(ui.TAG,packageSign);
            return packageSign;
    }
    
    /**
             * 生成app签名
     */

    @SuppressLint("DefaultLocale") 
    private static String genAppSign(BaseUI ui,StringBuffer sbInfo,List<NameValuePair> params) {
            // Uses the same scheme as genPackageSign, but also records the exact text being signed
            // in sbInfo.
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < params.size(); i++) {
                    sb.append(params.get(i).getName());
                    sb.append('=');
                    sb.append(params.get(i).getValue());
                    sb.append('&');
            }
            sb.append("key=");
            sb.append(API_KEY);

            sbInfo.append("sign str" + "\n" + sb.toString() + "\n\n");
            String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
            Log.e(ui.TAG,appSign);
            return appSign;
    }
	
}
