/*
 * Shows shopping cart entries as rows and turns taps on a row's delete, minus, plus and count
 * views into server updates. getView binds each bean to an item_shopping_cart_list row and writes
 * the row position as the tag of those four views; one shared cheke listener reads that tag back
 * to find the bean. cheke changes join_times locally first, then updateCart posts the change and,
 * on success, removes the entry or hands the live list to the app handler for price recalculation,
 * and redraws. On a failed reply or a network error updateCart puts the old quantity back and
 * shows a toast.
 */
package cn.melvirio.yuanwanggou.adapter;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.dislog.Numbers;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.HandlerInt;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

/**
 * 
 * @Desc (购物车adapter)
 */
public class ShopCartAdapter extends BaseAdapter {
	private Context ctx;
	private List<Bean.cartList> datas;
	private View.OnClickListener onClickListener;
	/**
	 * One listener instance serves every row and tells rows apart only by the position tag getView
	 * writes on each bind, so a recycled row's views point at its new position.
	 */
	cheke rowClickListener = new cheke();

	public ShopCartAdapter(Context ctx, List<Bean.cartList> datas) {
		this.ctx = ctx;
		this.datas = datas;
	}

	/**
	 * Keeps the given list itself; updateCart later removes entries from it and passes it to the
	 * app handler.
	 */
	public void setDatas(List<Bean.cartList> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_shopping_cart_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// datas must be non-null and position within its size, as getCount reports.
		final Bean.cartList bean = datas.get(position);
		// 图片
		AtyUtils.loadImageByUrl(ctx, "http://www.mall.example" + bean.goods_img, holder.iv_icon);
		// 商品
		holder.tv_title.setText(bean.goods_title);
		// 描述
		holder.tv_join_message.setText(Html.fromHtml("总需折扣值" + bean.total_times
				+ "，剩余<font  color=\"#f81133\"><b>" + bean.remain_times + "折扣值到0.1折</b></font>"));
		// 购买数量
		holder.tv_count.setText(bean.join_times + "");
		// 点击时按tag取对应条目
		holder.iv_delete.setTag(position);
		holder.tv_reduce.setTag(position);
		holder.tv_growth.setTag(position);
		holder.tv_count.setTag(position);
		// The same listener is attached to all four views and branches on the tapped view's id.
		holder.tv_count.setOnClickListener(rowClickListener);
		holder.iv_delete.setOnClickListener(rowClickListener);
		// 减少按钮
		holder.tv_reduce.setOnClickListener(rowClickListener);
		// 添加按钮
		holder.tv_growth.setOnClickListener(rowClickListener);
		return convertView;
	}

	public class ViewHolder {
		public ImageView iv_icon;// 商品图片
		public ImageView iv_delete;// 删除
		public TextView tv_reduce;// 减少
		public TextView tv_title;// 标题
		public TextView tv_join_message;// 描述
		public TextView tv_growth;// 添加
		public TextView tv_count;// 数
		public ViewHolder(View convertView) {
			iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			tv_reduce = (TextView) convertView.findViewById(R.id.tv_reduce);
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_join_message = (TextView) convertView.findViewById(R.id.tv_join_message);
			tv_growth = (TextView) convertView.findViewById(R.id.tv_growth);
			tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		}
	}

	/**
	 * 购物车修改请求（1删除，2减少，3修改数量）
	 */
	private void updateCart(final Bean.cartList bean, String url, Map<String, String> params, final int type, final int old) {
		// type picks the follow-up after a successful response: 1 deletes the item, and 2 and 3
		// both send the list to the app handler for price recalculation. old is the quantity
		// before the change, put back when the change fails.
		Loger.i("TAG", params.toString());
		// Volley delivers the response and error callbacks later on the main thread, so the click
		// handler has already returned with bean holding the new quantity.
		ZmStringRequest request = new ZmStringRequest(url, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "修改-----" + response);
				// API.filterJson judges success from the response body, so a reply that arrives
				// but reports failure takes the restore branch below.
				if (API.filterJson(response)) {
					switch (type) {
					case 1:
						// List.remove drops the first element equal to bean from the same list the
						// adapter was given, so the caller's list shrinks too.
						datas.remove(bean);
						if (datas.size() == 0) {
							//购物车清空 的handler
							YuangWangApp.handler.sendEmptyMessage(HandlerInt.Shopcar);
						}
						break;
					case 2:
						Message maMesage=Message.obtain();
						maMesage.what=HandlerInt.ShopcarPrice;
						// obj is the live list rather than a copy, so the handler sees quantities
						// already changed by cheke.
						maMesage.obj=datas;
						YuangWangApp.handler.sendMessage(maMesage);
						break;
					case 3:
						Message maMesages=Message.obtain();
						maMesages.what=HandlerInt.ShopcarPrice;
						maMesages.obj=datas;
						YuangWangApp.handler.sendMessage(maMesages);
						
						break;
					default:
						break;
					}
					// Redrawing after a success refreshes the count view and removes a deleted row
					// from the screen.
					notifyDataSetChanged();
				} else {
					// A reply judged unsuccessful puts the previous quantity back and shows the
					// server's message from API.parsemesage.
					bean.join_times = old;
					AtyUtils.showShort(ctx,API.parsemesage(response),true);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				bean.join_times = old;
				AtyUtils.showShort(ctx, "网络不稳定，请稍后再试！", false);
			}
		});
		ZmNetUtils.request(request);
	}

	/**
	 * 
	 * @Desc (购物车条目的删除和数量调整)
	 */
	public class cheke implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The tag must be the Integer position set in getView; it is read at tap time, so it
			// matches whatever bean the row shows now.
			int postion = (Integer) view.getTag();
			final Bean.cartList bean = datas.get(postion);
			switch (view.getId()) {
			case R.id.iv_delete:
				Loger.i("TAG", "删除");
				Map<String, String> params = API.getmap(YuangWangApp.mID);
				params.put("user_id", YuangWangApp.mID);
				params.put("ids", bean.id);
				// Deletion leaves join_times unchanged, so old equals the current value and a
				// failure restores nothing.
				updateCart(bean, API.SC02_DeleteCartGoods, params, 1, bean.join_times);
				break;
			case R.id.tv_reduce:
				Loger.i("TAG", "键");
				// The quantity never goes below 1. It is changed locally before the request is
				// sent, and put back if the request fails.
				if (bean.join_times > 1) {
					bean.join_times--;
					Map<String, String> params2 = API.getmap(bean.id);
					params2.put("cart_id", bean.id);
					params2.put("nums", bean.join_times + "");
					// For join_times 2, the count drops to 1, nums is sent as "1" and old is 2.
					updateCart(bean, API.SC03_UpdateCartNum, params2, 2, bean.join_times + 1);
				}
				break;
			case R.id.tv_growth:
				// remain_times is a string and must parse as an int, or parseInt throws. For
				// join_times 3 and remain_times "5", the count becomes 4, nums is "4" and old is
				// 3; at 5 the tap does nothing.
				if (bean.join_times < Integer.parseInt(bean.remain_times)) {
					Loger.i("TAG", "加");
					bean.join_times++;
					Map<String, String> params3 = API.getmap(bean.id);
					params3.put("cart_id", bean.id);
					params3.put("nums", bean.join_times + "");
					updateCart(bean, API.SC03_UpdateCartNum, params3, 3, bean.join_times - 1);
				}
				break;
			case R.id.tv_count:// 直接输入数量的弹窗
				// A new dialog is built on each tap of the count; of the two values its callback
				// passes, only the second is read.
				Numbers numbersDialog = new Numbers(ctx);
			    
				numbersDialog.setOnGoods(new Numbers.OnGoodsScreeningPriceListener() {

					@Override
					public void onGoodsScreeningPrice(String minPrice, String maxPrice) {
						// Empty input and input starting with "0" are ignored. For example, "0"
						// and "05" do nothing, while "12" sets 12. The field takes at most six
						// digits, and the value is capped at remain_times as the plus button is.
						if (TextUtils.isEmpty(maxPrice)) {
						} else if (maxPrice.startsWith("0")) {
						} else {
							// old is taken before join_times is overwritten so updateCart can put
							// it back on failure. For input "12" and remain_times "5", join_times
							// becomes 5 and nums is sent as "5".
							int old = bean.join_times;
							bean.join_times = Math.min(Integer.parseInt(maxPrice), Integer.parseInt(bean.remain_times));
							Map<String, String> params4 = API.getmap(bean.id);
							params4.put("cart_id", bean.id);
							params4.put("nums", bean.join_times + "");
							updateCart(bean, API.SC03_UpdateCartNum, params4, 3, old);
						}
					}
				});
				numbersDialog.showDialog();
				break;

			}

		}

	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

}
