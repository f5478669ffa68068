/*
 * Carries a car's summary figures and its list of usage records between Android components as a
 * Parcelable. The outer bean writes its CarStatus as a parcelable and then its CarUse list. Each
 * nested type writes all of its string fields in a fixed order, and its protected Parcel
 * constructor reads them back in that same order; each CREATOR calls that constructor. CarUse also
 * has two replace overloads: one copies every field from another record, and the other copies only
 * the four car-identity fields from a CarModel.
 */
package com.bradano.youling.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CarStatusBean implements Parcelable {
	/**
	 * May be null; writeParcelable then records a null marker, and readParcelable gives null back.
	 */
	private CarStatus carStatus;

	public CarStatus getCarStatus() {
		return carStatus;
	}

	public void setCarStatus(CarStatus carStatus) {
		this.carStatus = carStatus;
	}

	/**
	 * Holds the summary figures as strings; its parcel layout is the five fields in declared
	 * order.
	 */
	public static class CarStatus implements Parcelable {
		private String time;
		private String count;
		private String total;
		private String aveday;
		private String hundred;

		public String getHundred() {
			return hundred;
		}

		public void setHundred(String hundred) {
			this.hundred = hundred;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public String getAveday() {
			return aveday;
		}

		public void setAveday(String aveday) {
			this.aveday = aveday;
		}

		public CarStatus() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The write order time, count, total, aveday, hundred must match the Parcel constructor.
		 * Since every field is a string, swapping two lines would silently put values into the
		 * wrong fields rather than fail.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.time);
			dest.writeString(this.count);
			dest.writeString(this.total);
			dest.writeString(this.aveday);
			dest.writeString(this.hundred);
		}

		/**
		 * Reads in exactly the order writeToParcel wrote; a field added to one side must be added
		 * at the same position on the other.
		 */
		protected CarStatus(Parcel in) {
			this.time = in.readString();
			this.count = in.readString();
			this.total = in.readString();
			this.aveday = in.readString();
			this.hundred = in.readString();
		}

		/**
		 * Android finds unparcelling through a public static field named CREATOR, so renaming it
		 * breaks reading this type from a Parcel.
		 */
		public static final Parcelable.Creator<CarStatus> CREATOR = new Parcelable.Creator<CarStatus>() {
			@Override
			public CarStatus createFromParcel(Parcel source) {
				return new CarStatus(source);
			}

			@Override
			public CarStatus[] newArray(int size) {
				return new CarStatus[size];
			}
		};
	}

	/**
	 * The usage records that UseCarRecordAdapter displays and updates by id.
	 */
	private List<CarUse> carUse;

	public List<CarUse> getCarUse() {
		return carUse;
	}

	public void setCarUse(List<CarUse> carUse) {
		this.carUse = carUse;
	}

	/**
	 * One usage record made of seventeen string fields, covering identity, car, fuel and distance
	 * data.
	 */
	public static class CarUse implements Parcelable {
		private String pkid;
		private String id;
		private String bs_userid;
		private String username;
		private String carid;
		private String time;
		private String now_lc;
		private String oiltype;
		private String oilmn;
		private String price;
		private String quantity;
		private String carnum;
		private String owner;
		private String type;
		private String carcode;
		private String EngineNum;
		/**
		 * Shown by UseCarRecordAdapter under the 行驶里程 label, followed by 公里.
		 */
		private String Poor;

		/**
		 * Copies all seventeen fields from carUse, id and pkid included, so after
		 * UseCarRecordAdapter.updata the record takes the source's id, even if that differs from
		 * the id that was searched for. A null argument throws at the first getter.
		 */
		public void replace(CarUse carUse) {
			pkid = carUse.getPkid();
			id = carUse.getId();
			bs_userid = carUse.getBs_userid();
			username = carUse.getUsername();
			carid = carUse.getCarid();
			time = carUse.getTime();
			now_lc = carUse.getNow_lc();
			oiltype = carUse.getOiltype();
			oilmn = carUse.getOilmn();
			price = carUse.getPrice();
			quantity = carUse.getQuantity();
			carnum = carUse.getCarnum();
			owner = carUse.getOwner();
			type = carUse.getType();
			carcode = carUse.getCarcode();
			EngineNum = carUse.getEngineNum();
			Poor = carUse.getPoor();
		}

		/**
		 * Updates only owner, type, carcode and EngineNum from the car model. Time, distance, fuel
		 * and price fields keep their current values.
		 */
		public void replace(CarModel carInfo) {
			owner = carInfo.getOwner();
			type = carInfo.getType();
			carcode = carInfo.getCarcode();
			EngineNum = carInfo.getEngineNum();
		}

		public String getPoor() {
			return Poor;
		}

		public void setPoor(String poor) {
			Poor = poor;
		}

		public String getPkid() {
			return pkid;
		}

		public void setPkid(String pkid) {
			this.pkid = pkid;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getBs_userid() {
			return bs_userid;
		}

		public void setBs_userid(String bs_userid) {
			this.bs_userid = bs_userid;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getCarid() {
			return carid;
		}

		public void setCarid(String carid) {
			this.carid = carid;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getNow_lc() {
			return now_lc;
		}

		public void setNow_lc(String now_lc) {
			this.now_lc = now_lc;
		}

		public String getOiltype() {
			return oiltype;
		}

		public void setOiltype(String oiltype) {
			this.oiltype = oiltype;
		}

		public String getOilmn() {
			return oilmn;
		}

		public void setOilmn(String oilmn) {
			this.oilmn = oilmn;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getQuantity() {
			return quantity;
		}

		public void setQuantity(String quantity) {
			this.quantity = quantity;
		}

		public String getCarnum() {
			return carnum;
		}

		public void setCarnum(String carnum) {
			this.carnum = carnum;
		}

		public String getOwner() {
			return owner;
		}

		public void setOwner(String owner) {
			this.owner = owner;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getCarcode() {
			return carcode;
		}

		public void setCarcode(String carcode) {
			this.carcode = carcode;
		}

		public String getEngineNum() {
			return EngineNum;
		}

		public void setEngineNum(String engineNum) {
			EngineNum = engineNum;
		}

		public CarUse() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the seventeen fields in declared order, ending with EngineNum and then Poor; the
		 * constructor below must mirror this order.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.pkid);
			dest.writeString(this.id);
			dest.writeString(this.bs_userid);
			dest.writeString(this.username);
			dest.writeString(this.carid);
			dest.writeString(this.time);
			dest.writeString(this.now_lc);
			dest.writeString(this.oiltype);
			dest.writeString(this.oilmn);
			dest.writeString(this.price);
			dest.writeString(this.quantity);
			dest.writeString(this.carnum);
			dest.writeString(this.owner);
			dest.writeString(this.type);
			dest.writeString(this.carcode);
			dest.writeString(this.EngineNum);
			dest.writeString(this.Poor);
		}

		/**
		 * Must read in the same seventeen-field order that writeToParcel uses.
		 */
		protected CarUse(Parcel in) {
			this.pkid = in.readString();
			this.id = in.readString();
			this.bs_userid = in.readString();
			this.username = in.readString();
			this.carid = in.readString();
			this.time = in.readString();
			this.now_lc = in.readString();
			this.oiltype = in.readString();
			this.oilmn = in.readString();
			this.price = in.readString();
			this.quantity = in.readString();
			this.carnum = in.readString();
			this.owner = in.readString();
			this.type = in.readString();
			this.carcode = in.readString();
			this.EngineNum = in.readString();
			this.Poor = in.readString();
		}

		public static final Parcelable.Creator<CarUse> CREATOR = new Parcelable.Creator<CarUse>() {
			@Override
			public CarUse createFromParcel(Parcel source) {
				// Delegates to the protected constructor, which reads the fields in write order.
				return new CarUse(source);
			}

			@Override
			public CarUse[] newArray(int size) {
				return new CarUse[size];
			}
		};
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * carStatus goes first and the list second; the constructor reads them in that same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.carStatus, flags);
		// writeList stores each element together with its class, which is why the reader passes
		// the CarUse class loader.
		dest.writeList(this.carUse);
	}

	public CarStatusBean() {
	}

	protected CarStatusBean(Parcel in) {
		this.carStatus = in.readParcelable(CarStatus.class.getClassLoader());
		// The list is always a fresh ArrayList here, so an unparcelled bean has a non-null carUse,
		// even when it holds no records.
		this.carUse = new ArrayList<CarStatusBean.CarUse>();
		in.readList(this.carUse, CarUse.class.getClassLoader());
	}

	/**
	 * Required under this exact name for Parcel to rebuild the outer bean.
	 */
	public static final Parcelable.Creator<CarStatusBean> CREATOR = new Parcelable.Creator<CarStatusBean>() {
		@Override
		public CarStatusBean createFromParcel(Parcel source) {
			return new CarStatusBean(source);
		}

		@Override
		public CarStatusBean[] newArray(int size) {
			return new CarStatusBean[size];
		}
	};
}
