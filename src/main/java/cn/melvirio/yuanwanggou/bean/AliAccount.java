/*
 * Serializable holder for an account number and family name with its id.
 */
package cn.melvirio.yuanwanggou.bean;

import java.io.Serializable;

public class AliAccount implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String account_no;
	public String family_name;
}
