/*
 * Serializable entry for one prize: title, picture path, score, state and time added.
 */
package cn.melvirio.yuanwanggou.bean;

import java.io.Serializable;

public class AwardList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String addtime;
	public String title;
	public String pic;
	public int score;
	public int vstate;
}
