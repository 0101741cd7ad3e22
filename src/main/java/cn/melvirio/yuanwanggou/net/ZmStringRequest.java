/*
 * Volley string request that sends a parameter map either as a GET query string or as a POST form
 * body. The choice follows the shared static method flag when the request is constructed.
 */
package cn.melvirio.yuanwanggou.net;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;
import java.util.Set;

/**
 * 重写Post请求，添加Map参数
 */
public class ZmStringRequest extends StringRequest {

	// 0=>get请求 ,1=>post请求
	public static int method=1;

	private Map<String, String> mParams;

	public ZmStringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	public ZmStringRequest(String url, Map<String, String> params,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// The flag is read only at construction, so changing it affects later requests only. For
		// example, with method 0, url "u" and {a=1}, the request becomes GET "u?a=1".
		super(method == 0 ? Method.GET : Method.POST, method == 0 ? splicingMap(url, params) : url, listener, errorListener);
		mParams = params;
	}

	/**
	 * 拼接get请求地址 传递map中的关键字与值
	 */
	public static String splicingMap(String url,Map<String, String> params){
		// Keys and values are escaped with Uri.encode and follow the map's keySet order. The final
		// substring drops the trailing "&", or the bare "?" when the map is empty.
		url += "?";
		Set<String> set = params.keySet();

		for (String key : set) {
			url += Uri.encode(key) + "=" + Uri.encode(params.get(key)) + "&";
		}
		return url.substring(0,url.length() - 1);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley calls this for the POST body. The three-argument constructor leaves mParams null,
		// so those requests fall back to Volley's default.
		return mParams == null ? super.getParams() : mParams;
	}

}
