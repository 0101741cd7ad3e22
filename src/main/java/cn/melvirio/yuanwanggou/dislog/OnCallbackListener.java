/*
 * Callback taking an int action code plus any number of extra values.
 */
package cn.melvirio.yuanwanggou.dislog;

public interface OnCallbackListener {
	public void onCallback(int action, Object... datas);
}
