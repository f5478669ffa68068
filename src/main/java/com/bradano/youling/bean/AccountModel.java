/*
 * Models an account-balance query result: station details as strings plus a list of Accounts, each
 * of which may carry an mn list and an oil list of BalanceBean entries. getMn and getOil search
 * that nested list, so callers get one flat BalanceBean list without walking Accounts themselves.
 * Accounts and BalanceBean are inner classes, so each of their instances is tied to an enclosing
 * AccountModel.
 */
package com.bradano.youling.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 查询账户余额返回值
 */
public class AccountModel implements Serializable{
	/**
	 * Fixed at 1L; changing it makes streams written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	 
	private String oilname;
    private String oillogo;
    private String oilpkid;
    private String oiladdress;
    private String oilphone;
    private List<Accounts> accounts;
    
    /**
     * 获取返回余额数据list
     */
    public List<BalanceBean> getMn(){
    	// Scans accounts in order and returns the first non-null mn list itself, not a copy, and
    	// an empty list counts as found. With accounts [A(mn null), B(mn X), C(mn Y)] the result
    	// is X; null comes back when accounts is null or no entry has mn.
    	if ( accounts != null ) {
    		for (Accounts account : accounts) {
    			if ( account.getMn() != null ) {
    				return account.getMn();
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * 获取消费积分list
     */
    public List<BalanceBean> getOil(){
    	// Same first-match search as getMn but over oil, so the two results may come from
    	// different Accounts entries.
    	if ( accounts != null ) {
    		for (Accounts account : accounts) {
    			if ( account.getOil() != null ) {
    				return account.getOil();
    			}
    		}
    	}
    	return null;
    }
    
    public String getOilname() {
		return oilname;
	}
	public void setOilname(String oilname) {
		this.oilname = oilname;
	}
	public String getOillogo() {
		return oillogo;
	}
	public void setOillogo(String oillogo) {
		this.oillogo = oillogo;
	}
	public String getOilpkid() {
		return oilpkid;
	}
	public void setOilpkid(String oilpkid) {
		this.oilpkid = oilpkid;
	}
	public String getOiladdress() {
		return oiladdress;
	}
	public void setOiladdress(String oiladdress) {
		this.oiladdress = oiladdress;
	}
	public String getOilphone() {
		return oilphone;
	}
	public void setOilphone(String oilphone) {
		this.oilphone = oilphone;
	}
	public List<Accounts> getAccounts() {
		return accounts;
	}
	public void setAccounts(List<Accounts> accounts) {
		this.accounts = accounts;
	}

	/**
	 * Inner, non-static class, so creating one needs an enclosing AccountModel instance, as in
	 * model.new Accounts().
	 */
	public class Accounts implements Serializable{
		private static final long serialVersionUID = 1L;
		private List<BalanceBean> mn;//余额list
	    private List<BalanceBean> oil;//消费积分list
	    
		public List<BalanceBean> getMn() {
			return mn;
		}

		public void setMn(List<BalanceBean> mn) {
			this.mn = mn;
		}
		public List<BalanceBean> getOil() {
			return oil;
		}

		public void setOil(List<BalanceBean> oil) {
			this.oil = oil;
		}
	}
	
	public class BalanceBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String oiltype;
	    private String oilstock;
	    private String isZz;//"1"为可转赠
	    private String oiltypeCode;
	    
		public String getOiltype() {
			return oiltype;
		}
		public void setOiltype(String oiltype) {
			this.oiltype = oiltype;
		}
		public String getOilstock() {
			return oilstock;
		}
		public void setOilstock(String oilstock) {
			this.oilstock = oilstock;
		}
		public String getIsZz() {
			return isZz;
		}
		public String getOiltypeCode() {
			return oiltypeCode;
		}
	}
}
