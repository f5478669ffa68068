/** Stand-in for the Alipay demo's SignUtils: signs an order with RSA (SHA1withRSA) as Alipay expects. */
package com.alipay.sdk.pay;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {

	/** Signs the UTF-8 content with a base64 PKCS#8 RSA private key; the base64 signature (no line breaks), or null for a bad key. */
	public static String sign(String content, String rsaPrivateKey) {
		if (rsaPrivateKey == null) {
			return null;
		}
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(rsaPrivateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
