/*
 * Read-only carrier of one phone string, exposed through getPhone.
 */
package com.ixbevik.mms.data.vo;

public class ObjUserData {

	private String phone;

	public String getPhone() {
		return phone;
	}
}
