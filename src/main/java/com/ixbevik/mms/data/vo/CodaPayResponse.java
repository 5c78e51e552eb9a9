package com.ixbevik.mms.data.vo;

/**
 * Reply of AddAmountWithCodapay.aspx, filled by Gson from the JSON fields code and iframeurl.
 */
public class CodaPayResponse {

	/**
	 * Gson leaves this at 0 when the reply has no code field.
	 */
	private int code;
	private String iframeurl;

	public int getCode() {
		return code;
	}

	public String getIframeurl() {
		return iframeurl;
	}
}
