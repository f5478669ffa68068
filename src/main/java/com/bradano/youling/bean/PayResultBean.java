/*
 * Carries the order details shown on the payment result page between Android components as a
 * Parcelable. writeToParcel writes five strings, and the private Parcel constructor reads them
 * back in the same order. CREATOR is what the platform calls to rebuild the object.
 */
package com.bradano.youling.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付结果页显示的订单信息
 */
public class PayResultBean implements Parcelable {

	private String oilId;
	private String price;
	private String orderCode;
	private String number;
	private String productname;

	public PayResultBean() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Since every field is a String,
	 * swapping two reads would silently exchange values, e.g. price and orderCode.
	 */
	private PayResultBean(Parcel in) {
		oilId = in.readString();
		price = in.readString();
		orderCode = in.readString();
		number = in.readString();
		productname = in.readString();
	}

	/**
	 * The Parcelable contract requires this public static field named CREATOR.
	 */
	public static final Creator<PayResultBean> CREATOR = new Creator<PayResultBean>() {

		@Override
		public PayResultBean createFromParcel(Parcel in) {
			return new PayResultBean(in);
		}

		@Override
		public PayResultBean[] newArray(int size) {
			return new PayResultBean[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(oilId);
		dest.writeString(price);
		dest.writeString(orderCode);
		dest.writeString(number);
		dest.writeString(productname);
	}

	public String getOilId() {
		return oilId;
	}

	public void setOilId(String oilId) {
		this.oilId = oilId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}
}
