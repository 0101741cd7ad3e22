/*
 * Builds most endpoint addresses of one web service by appending an operation name to a shared
 * base URL. The host comes from the system property "api.ip" and otherwise falls back to the
 * default shown. The class also offers helpers that read the service's JSON replies, which are
 * objects whose string "code" equal to "200" marks success. filterJson, parseJson and parsemesage
 * each parse the reply text on their own, so calling several of them on one reply parses it
 * several times. getmap derives a request token from an ID and, as a side effect, leaves the
 * shared static AESUtils.key set for that ID. getUserId reads the stored "Guid", which
 * getChatUsername can turn into a lowercased Base64 name.
 */
package cn.melvirio.yuanwanggou.net;

import an.melvirio.appoaframework.utils.MD5;
import an.melvirio.appoaframework.utils.MyUtils;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class API {

	/**
	 * Read once when the class loads, so setting "api.ip" afterwards has no effect on this or on
	 * any address built from it.
	 */
	public static final String IP = System.getProperty("api.ip", "https://www.wishshop.example");// 正式环境

	/**
	 * Each operation constant below is URL plus the operation name; for example,
	 * Common02_UserLogin becomes IP + "/wishesApiService.asmx/Common02_UserLogin".
	 */
	public static final String URL = IP + "/wishesApiService.asmx/";

	/**
	 * The two payment callback pages hang directly off IP rather than the service path in URL.
	 */
	public static final String NOTIFY_URL_WX = IP + "/payment/Wx/ResultNotifyPage.aspx";// 微信回调页面
	public static final String NOTIFY_URL_ALI = IP + "/payment/Alipay/notify_url.aspx";// 支付宝回调页面

	// 会员注册
	public static String Common01_Register = URL + "Common01_Register";
	// 发送验证码
	public static String A03_GetVerifyCode = URL + "A03_GetVerifyCode";

	// 用户登录
	public static String Common02_UserLogin = URL + "Common02_UserLogin";

	// 修改用户信息
	public static String Common05_EditUserInfo = URL + "Common05_EditUserInfo";

	// 获取充值配置
	public static String UC12_GetRechargeConfig = URL + "UC12_GetRechargeConfig";

	// 获取用户信息
	public static String Common04_GetUserInfo = URL + "Common04_GetUserInfo";

	// 获取用户协议
	public static String Common00_GetUserAgreement = URL + "Common00_GetUserAgreement";

	// 修改密码
	public static String Common08_UpdatePwd = URL + "Common08_UpdatePwd";

	// 验证手机号码
	public static String Common06_ValidatePhone = URL + "Common06_ValidatePhone";

	// 修改手机号码
	public static String Common07_UpdatePhone = URL + "Common07_UpdatePhone";

	// 意见反馈
	public static String Common09_FeedBack = URL + "Common09_FeedBack";

	// 关于我们
	public static String Common10_GetAboutUs = URL + "Common10_GetAboutUs";

	// 更新用户城市
	public static String Common16_UpdateUserCity = URL + "Common16_UpdateUserCity";

	// 最新版本
	public static String Common12_GetVersionInfo = URL + "Common12_GetVersionInfo";

	// 首页banner图及内容
	public static String Index01_GetIndexAdr = URL + "Index01_GetIndexAdr";

	// 最新揭晓
	public static String Index02_GetNewList = URL + "Index02_GetNewList";

	// 热门商品
	public static String Index03_GetHotList = URL + "Index03_GetHotList";

	// 许愿栏目
	public static String Index04_GetCategoryList = URL + "Index04_GetCategoryList";

	// 搜索
	public static String Index06_SearchList = URL + "Index06_SearchList";

	// 获取商品信息
	public static String Index07_GetGoodsInfo = URL + "Index07_GetGoodsInfo";

	// 获取商品参数（规格）
	public static String Index08_GetGoodsDetails = URL + "Index08_GetGoodsDetails";

	// 确认许愿订单
	public static String Index11_ConfirmOrder = URL + "Index11_ConfirmOrder";
	
	// 加入购物车
	public static String Index13_AddCart = URL + "Index13_AddCart";

	// 获取用户购物车
	public static String SC01_GetUserCartList = URL + "SC01_GetUserCartList";

	// 删除购物车商品
	public static String SC02_DeleteCartGoods = URL + "SC02_DeleteCartGoods";

	// 更新购物车数量
	public static String SC03_UpdateCartNum = URL + "SC03_UpdateCartNum";
	
	// 购物车购买
	public static String SC05_CartBuy = URL + "SC05_CartBuy";
	
	// 获取我的抽奖记录
	public static String UC07_GetMyDrawRecord = URL + "UC07_GetMyDrawRecord";

	// 获取商品购买记录
	public static String Index25_GetBuyRecord = URL + "Index25_GetBuyRecord";

	// 我要许愿
	public static String Index12_BuyNow = URL + "Index12_BuyNow";
	
	// 获取商品参与记录
	public static String Index14_GetJoinRecord = URL + "Index14_GetJoinRecord";

	// 往期商品
	public static String Index09_GetPastGoods = URL + "Index09_GetPastGoods";
	
	
	// 新增收货地址
	public static String Index18_AddAddress = URL + "Index18_AddAddress";
	
	// 获取用户地址（列表）
	public static String Index17_GetAddressList = URL + "Index17_GetAddressList";

	// 删除收货地址
	public static String Index20_DelAddress = URL + "Index20_DelAddress";
	
	// 确认收货地址
	public static String Index21_SubmitRecieve = URL + "Index21_SubmitRecieve";
	
	// 获取我的获奖记录
	public static String UC01_GetMyWinRecord = URL + "UC01_GetMyWinRecord";

	// 删除消息
	public static String Msg04_DeleteMessage = URL + "Msg04_DeleteMessage";

	// 获取我的收货记录
	public static String UC02_GetMyRecieveList = URL + "UC02_GetMyRecieveList";
	
	// 获取我的账户记录
	public static String UC11_GetAccountRecord = URL + "UC11_GetAccountRecord";
	
	// 发布还愿
	public static String Vow04_MakeVow = URL + "Vow04_MakeVow";
	
	// 获取我的还愿
	public static String Vow03_GetVowList = URL + "Vow03_GetVowList";
	
	// 获取许愿树配置
	public static String Tree01_GetTreeConfig = URL + "Tree01_GetTreeConfig";
	
	// 添加心愿树
	public static String Tree03_AddWishes = URL + "Tree03_AddWishes";
	
	// 获取客服
	public static String Common15_GetCustomService = URL + "Common15_GetCustomService";
	
	// 获取许愿树心愿列表
	public static String Tree02_GetWishesList = URL + "Tree02_GetWishesList";
	
	// 获取许愿规则
	public static String Tree00_GetWishesTreeRule = URL + "Tree00_GetWishesTreeRule";
	
	// 许愿大转盘
	public static String Index22_Turntable = URL + "Index22_Turntable";

	// 获取消息列表
	public static String Msg02_GetMessageList = URL + "Msg02_GetMessageList";

	// 修改消息已读
	public static String Msg01_GetIsRead = URL + "Msg01_GetIsRead";

	// 还愿栏目
	public static String Index05_GetCategoryList = URL + "Index05_GetCategoryList";

	// 积分商品列表
	public static String Point01_GetPointGoodsList = URL + "Point01_GetPointGoodsList";

	// 获取积分商品信息
	public static String Point02_GetGoodsDetails = URL + "Point02_GetGoodsDetails";

	// 执行兑换
	public static String Point04_DoChange = URL + "Point04_DoChange";

	// 获取兑换记录
	public static String Point06_GetChangeRecord = URL + "Point06_GetChangeRecord";
	
	// 获取积分记录
	public static String Point05_GetIntegralRecord = URL + "Point05_GetIntegralRecord";
	
	// 获取我的心愿
	public static String UC08_GetMyWishes = URL + "UC08_GetMyWishes";
	
	// 确认收货
	public static String UC04_ConfirmRecieve = URL + "UC04_ConfirmRecieve";
	
	// 评价商品
	public static String UC05_DoEvaluate = URL + "UC05_DoEvaluate";
	
	// 重置密码
	public static String Common03_ResetPwd = URL + "Common03_ResetPwd";
	
	// 获取商品最新参与人数
	public static String Index15_GetJoinNums = URL + "Index15_GetJoinNums";
	
	// 还愿大厅Banner
	public static String Vow01_GetBanner = URL + "Vow01_GetBanner";
	
	// 还愿大厅
	public static String Vow02_GetBannerInfo = URL + "Vow02_GetBannerInfo";
	
	// 图文评价列表
	public static String  UC06_GetMyEvaluateList = URL+"UC06_GetMyEvaluateList";
	
	// 帮助中心
	public static String Common13_GetHelpCenter = URL + "Common13_GetHelpCenter";
	
	// 抽奖规则
	public static String Common14_GetDrawRule = URL + "Common14_GetDrawRule";
	
	// 用户充值
	public static String UC13_UserReCharge = URL + "UC13_UserReCharge";
	
	// 获取商品评论列表
	public static String Index10_GetGoodsEvaluate = URL + "Index10_GetGoodsEvaluate";
	
	// 获取用户邀请码
	public static String UC09_GetMyInvitation = URL + "UC09_GetMyInvitation";
	
	// 我的邀请记录
	public static String UC10_GetInvitationRecord = URL + "UC10_GetInvitationRecord";

	// 大转盘信息
	public static String Index24_GetTurnTableInfo = URL + "Index24_GetTurnTableInfo";
	
	// 还愿规则
	public static String Vow05_GetRule = URL + "Vow05_GetRule";
	
	// 大转盘规则
	public static String Index23_TurnRule = URL + "Index23_TurnRule";

	
	// 福利中心,抽奖状态
	public static String award_choujiang_state = URL + "award_choujiang_state";

	// 福利中心,列表
	public static String award_list = URL + "award_list";

	// 福利中心,抽奖
	public static String award_choujiang = URL + "award_choujiang";
	// 福利中心,说明
	public static String award_sm = URL + "award_sm";

	// 获取红包信息
	public static String hb_info= URL +"hb_info";

	// 红包参与记录
	public static String hb_joinlogger_list = URL + "hb_joinlogger_list";

	// 获取拆分红包
	public static String hb_couponlogger_get = URL + "hb_couponlogger_get";

	// 获取拆分红包信息
	public static String hb_couponlogger_info = URL + "hb_couponlogger_info";

	// 参与红包抽奖
	public static String hb_joinlogger_add = URL + "hb_joinlogger_add";

	// 参与红包抽奖
	public static String hb_joinlogger_add2 = URL + "hb_joinlogger_add2";

	// 添加支付宝信息
	public static String hb_alipay_account_add = URL + "hb_alipay_account_add";

	// 修改支付宝信息
	public static String hb_alipay_account_update = URL + "hb_alipay_account_update";

	// 获取支付宝信息
	public static String hb_alipay_account_info = URL + "hb_alipay_account_info";

	// 获取余额
	public static String hb_get_balance = URL + "hb_get_balance";

	// 获取我的参与记录
	public static String hb_my_joinlogger_list = URL + "hb_my_joinlogger_list";

	// 余额记录
	public static String hb_balance_loggerlist = URL + "hb_balance_loggerlist";

	// 获取我的参与记录
	public static String hb_my_joinlogger_list2 = URL + "hb_my_joinlogger_list2";

	// 提现
	public static String hb_withdraw_add = URL + "hb_withdraw_add";

	// 完善收货地址
	public static String hb_joinlogger_complete_addr = URL + "hb_joinlogger_complete_addr";

	// 上传分享记录
	public static String hb_sharelogger_add = URL + "hb_sharelogger_add";

	// 获取次数记录
	public static String hb_freetimeslogger_list = URL + "hb_freetimeslogger_list";

	// 分享图片
	public static String hb_pic = URL + "hb_pic";


	/**
	 * 解析json
	 */
	public static boolean filterJson(String jsonStr) {
		// Stays false for a null or empty reply, for text that is not a JSON object, and for a
		// reply without "code", because the JSONException those cases raise is caught below.
		boolean success = false;
		try {
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject json = new JSONObject(jsonStr);
				String code = json.getString("code");
				// TextUtils.equals is null-safe, and the code is compared as the string "200", so
				// any other value, such as "500", yields false.
				if (TextUtils.equals(code, "200")) {
					success = true;
				} else {
					success = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 解析json数组
	 */
	public static <T> List<T> parseJson(String jsonStr, Class<T> clazz) {
		// On every failure path the caller gets this empty list rather than null.
		List<T> list = new ArrayList<T>();
		try {
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject json = new JSONObject(jsonStr);
				String code = json.getString("code");
				if (TextUtils.equals(code, "200")) {
					// If "data" is missing or is not an array, getJSONArray throws a
					// JSONException, which is caught below, and the empty list is returned.
					JSONArray array = json.getJSONArray("data");
					if (array != null && array.length() > 0) {
						// fastjson maps each array element onto clazz. Its own exceptions are not
						// org.json's JSONException, so the catch below does not handle them.
						list = JSON.parseArray(array.toString(), clazz);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取错误信息
	 */
	public static String parsemesage(String jsonStr) {
		// Returns "" both for a successful reply and for a reply that cannot be read, so an empty
		// result alone does not mean success.
		String message = "";
		try {
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject json = new JSONObject(jsonStr);
				String code = json.getString("code");
				// The message is only read when the code is not "200". For example, a reply with
				// code "500" and message "error" returns "error".
				if (!TextUtils.equals(code, "200")) {
					// If "message" is absent, getString throws; the exception is caught and the
					// result stays "".
					message = json.getString("message");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}
	/**
	 * 生成带token的请求参数
	 */
	public static Map<String, String> getmap(String ID) {

		// Takes the first 10 characters of MD5.GetMD5Code(ID). String.substring throws if that
		// string is shorter than 10 characters.
		String mda5 = MD5.GetMD5Code(ID).substring(0, 10);
		// Sets the static key before encode is called, so the key in place while encoding is this
		// ID's. The key stays set afterwards for any other use of AESUtils, and a later call with
		// another ID replaces it.
		AESUtils.key = MD5.GetMD5Code(ID);
		Map<String, String> map = new HashMap<String, String>();
		// The returned map holds only "token"; any further request parameters have to be added by
		// the caller.
		map.put("token", AESUtils.encode(mda5));
		return map;
	}
	/**
	 * 获取UserId
	 */
	public static String getUserId() {
		// Reads the "Guid" entry through SpUtils with "" as the default and casts the stored value
		// to String.
		return (String) SpUtils.getData(MyUtils.getContext(), "Guid", "");
	}

	/**
	 * 获取聊天用户名
	 *
	 * @param Guid
	 *            用户ID
	 */
	public static String getChatUsername(String Guid) {
		String username = Guid;
		if (!TextUtils.isEmpty(Guid)) {
			// NO_WRAP keeps the output free of line breaks. For example, "ab" has the bytes 0x61
			// 0x62, which encode to "YWI=" and are returned as "ywi=".
			username = Base64.encodeToString(Guid.getBytes(), Base64.NO_WRAP);
		}
		// An empty Guid is returned as "". A null Guid skips the encoding step and reaches
		// toLowerCase on null, which throws NullPointerException.
		return username.toLowerCase();
	}
}
