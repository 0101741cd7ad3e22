/*
 * Lists the user's delivery addresses. Tapping one sends it to the application-wide handler and
 * closes the screen. The list is fetched again on every onResume, so an address added through the
 * title-bar button shows up on return.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.adapter.ManagerAddressAdapter;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.HandlerInt;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.TitleBarInterface;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//收货地址列表
public class ManagerAddressActivity extends BaseActivity2 {
	ListView lv_receive_goods_content;
	ManagerAddressAdapter ManagerAddressAdapter;
	List<Bean> ShopBeans = new ArrayList<Bean>();

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_recieive_goods_address);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "收货地址", R.drawable.add_address, new TitleBarInterface() {
			@Override
			public void clickMenu() {
				startActivity(new Intent(mActivity, AddAddressActivity.class));
			}
		});
		lv_receive_goods_content = (ListView) findViewById(R.id.lv_receive_goods_content);
	}

	@Override
	public void initData() {
		lv_receive_goods_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message obt = Message.obtain();
				obt.what = HandlerInt.Addressbean;
				// The selected Bean goes out as a Message whose what is HandlerInt.Addressbean,
				// the code the receiving handler picks it out by.
				obt.obj = ShopBeans.get(position);
				YuangWangApp.handler.sendMessage(obt);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// onResume also runs after creation, so this one call covers both the first load and every
		// return to the screen.
		super.onResume();
		getShop();
	}

	private void getShop() {
		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		params.put("page_index", "1");
		// A page size this large asks for every address within page 1, so no paging is needed
		// here.
		params.put("page_size", "10000000");
		ZmNetUtils.request(new ZmStringRequest(API.Index17_GetAddressList, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG", "地址列表" + response);
				if (API.filterJson(response)) {
					// The list and adapter are replaced, not appended to, so repeated resumes do
					// not duplicate rows.
					ShopBeans = API.parseJson(response, Bean.class);
					ManagerAddressAdapter = new ManagerAddressAdapter(mActivity, ShopBeans);
					lv_receive_goods_content.setAdapter(ManagerAddressAdapter);
				} else {
					// When the reply is not a success, the server's message is shown instead.
					AtyUtils.showShort(mActivity, API.parsemesage(response), true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissDialog();
			}
		}));
	}
}
