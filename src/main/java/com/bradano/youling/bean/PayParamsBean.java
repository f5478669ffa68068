package com.bradano.youling.bean;

/**
 * Payment settings held as plain strings; nothing is checked or converted on set or get.
 */
public class PayParamsBean {
	/**
	 * The spelling pantner is shared by the field and its accessors, so keep them together when
	 * renaming.
	 */
	private String pantner;
	private String seller;
	/**
	 * The key text is stored and returned exactly as set, with no decoding or copying.
	 */
	private String rsa_private;
	private String rsa_public;
	private String payAccount;
	private String paySafeCode;
	private String payID;
	private String payKey;
	/**
	 * Capitalised field name; its accessors are getMyPayType and setMyPayType.
	 */
	private String MyPayType;

	/**
	 * 获取 合作伙伴ID,签约支付宝账号或商户ID
	 * 
	 * @return 合作伙伴ID,签约支付宝账号或商户ID
	 */
	public String getPantner() {
		return pantner;
	}

	/**
	 * 设置：合作伙伴ID,签约支付宝账号或商户ID,
	 * 
	 * @describe 合作伙伴ID,签约支付宝账号或商户ID,欲对应付款账号一致
	 * @param pantner
	 *            合作伙伴ID,签约支付宝账号或商户ID
	 */
	public void setPantner(String pantner) {
		this.pantner = pantner;
	}

	/**
	 * 获取 欲付款账号
	 * 
	 * @return 欲付款账号
	 */
	public String getSeller() {
		return seller;
	}

	/**
	 * 设置：欲付款账号,
	 * 
	 * @describe 欲付款账号，和对应的付款账号保持一致
	 * @param seller
	 *            欲付款账号
	 */
	public void setSeller(String seller) {
		this.seller = seller;
	}

	/**
	 * 获取 RSA密钥，私钥
	 * 
	 * @return RSA密钥，私钥
	 */
	public String getRsa_private() {
		return rsa_private;
	}

	/**
	 * 设置：RSA密钥，私钥,
	 * 
	 * @param rsa_private
	 *            RSA密钥，私钥
	 */
	public void setRsa_private(String rsa_private) {
		this.rsa_private = rsa_private;
	}

	/**
	 * 获取 RSA密钥，公钥
	 * 
	 * @return RSA密钥，公钥
	 */
	public String getRsa_public() {
		return rsa_public;
	}

	/**
	 * 设置：RSA密钥，公钥,
	 * 
	 * @param rsa_public
	 *            RSA密钥，公钥
	 */
	public void setRsa_public(String rsa_public) {
		this.rsa_public = rsa_public;
	}

	/**
	 * 获取 商户号，回传用
	 * 
	 * @return 商户号，回传用
	 */
	public String getPayAccount() {
		return payAccount;
	}

	/**
	 * 设置：商户号，回传用,
	 * 
	 * @param payAccount
	 *            商户号，回传用
	 */
	public void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}

	/**
	 * 获取 平台加密码，用于与平台之间交互时加密用
	 * 
	 * @return 平台加密码，用于与平台之间交互时加密用
	 */
	public String getPaySafeCode() {
		return paySafeCode;
	}

	/**
	 * 设置：平台加密码，用于与平台之间交互时加密用,
	 * 
	 * @param paySafeCode
	 *            平台加密码，用于与平台之间交互时加密用
	 */
	public void setPaySafeCode(String paySafeCode) {
		this.paySafeCode = paySafeCode;
	}

	/**
	 * 获取 商户ID,当前软件ID
	 * 
	 * @return 商户ID,当前软件ID
	 */
	public String getPayID() {
		return payID;
	}

	/**
	 * 设置：商户ID,当前软件ID,
	 * 
	 * @describe 商户ID，当前软件ID，用于与平台进行支付信息同步
	 * @param payID
	 *            商户ID,当前软件ID
	 */
	public void setPayID(String payID) {
		this.payID = payID;
	}

	/**
	 * 获取 PayKey,平台给予的密码
	 * 
	 * @return PayKey,平台给予的密码
	 */
	public String getPayKey() {
		return payKey;
	}

	/**
	 * 设置：PayKey,平台给予的密码,
	 * 
	 * @param payKey
	 *            PayKey,平台给予的密码
	 */
	public void setPayKey(String payKey) {
		this.payKey = payKey;
	}

	/**
	 * 获取 选择支付方式
	 * 
	 * @return 选择支付方式
	 */
	public String getMyPayType() {
		return MyPayType;
	}

	/**
	 * 设置：选择支付方式
	 * 
	 * @param myPayType
	 *            选择支付方式
	 */
	public void setMyPayType(String myPayType) {
		MyPayType = myPayType;
	}
}
