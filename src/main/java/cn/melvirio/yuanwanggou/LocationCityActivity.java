/*
 * Lets the user pick a city from a list built from the bundled province_data.json asset, grouped
 * by the first pinyin letter of each name. initData parses the JSON, and fillCityList turns each
 * entry into a display bean with a one-letter section key, sorts the shared datasAll list with
 * PinyinComparator and hands it to the SortAdapter. That adapter is created in initViews, so
 * initData relies on it already existing. The side bar scrolls the list to a letter and the search
 * button narrows it through filterData. Tapping a city saves it under CITY_NAME, returns it with
 * result code 987 and closes the screen.
 */
package cn.melvirio.yuanwanggou;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.bean.LocationCity;
import cn.melvirio.yuanwanggou.net.SpUtils;
import cn.melvirio.yuanwanggou.side.CharacterParser;
import cn.melvirio.yuanwanggou.side.PinyinComparator;
import cn.melvirio.yuanwanggou.side.SideBar;
import cn.melvirio.yuanwanggou.side.SortAdapter;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.utils.JsonFileReader;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName: LocationCityActivity
 * @Description: 选择地点（城市）
 */

public class LocationCityActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_location_city;
    private TextView tv_location_city;
    private ListView lv_citys;
    private SideBar sidebar_citys;
    private TextView mTextDialog;
    private SortAdapter adapter;
    MyadapterPic MyadapterPic;
    /**
     * Backing list for the adapter: fillCityList fills it once, and filterData reads it to build
     * matches.
     */
    private List<LocationCity.DataBean> datasAll = new ArrayList<LocationCity.DataBean>();
    private TextView tv_nowcity;

    private TextView tv_chosequ;

    private TextView textView1;
    ImageView mesage;
    String city;
    boolean cianshi = false;
    List<Bean> fenlei = new ArrayList<>();

    @Override
    public void onCreateThisActivity() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_location_city);
    }

    @Override
    public void initViews() {
        MyadapterPic = new MyadapterPic();
        // Last chosen city from SpUtils, or a fixed default when none is stored yet; tv_nowcity
        // shows it below.
        city = (String) SpUtils.getData(mActivity, "CITY_NAME", "郑州市");
        findViewById(R.id.mesage).setOnClickListener(this);
        tv_location_city = (TextView) findViewById(R.id.tv_location_city);
        tv_nowcity = (TextView) findViewById(R.id.tv_nowcity);
        tv_chosequ = (TextView) findViewById(R.id.tv_chosequ);
        textView1 = (TextView) findViewById(R.id.textView1);
        mesage = (ImageView) findViewById(R.id.mesage);
        mTextDialog = (TextView) findViewById(R.id.tv_dialog);
        et_location_city = (EditText) findViewById(R.id.et_location_city);
        sidebar_citys = (SideBar) findViewById(R.id.sidebar_citys);
        // The side bar shows the touched letter in this overlay view.
        sidebar_citys.setTextView(mTextDialog);
        lv_citys = (ListView) findViewById(R.id.lv_citys);
        // datasAll is still empty here; fillCityList fills it later and calls updateListView.
        adapter = new SortAdapter(mActivity, datasAll);
        lv_citys.setAdapter(adapter);
        initListener();
        // Html.fromHtml renders the city name in bold inside an orange font tag.
        tv_nowcity.setText(Html.fromHtml("当前城市：<font  color=\"#ff5a00\"><small> </small><b>" + city + "</b></font>"));
        tv_chosequ.setOnClickListener(this);
    }

    private void initListener() {

        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filtering runs only when textView1 is tapped, not while the user types.
                filterData(AtyUtils.getText(et_location_city));
            }
        });


        sidebar_citys.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The list moves only when a position other than -1 comes back, the value checked
                // for a letter with no matching section.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lv_citys.setSelection(position);
                }

            }
        });
        lv_citys.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the ListView's own scrolling and item
                // clicks.
                return false;
            }
        });
        adapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String pinyin, LocationCity.DataBean data) {
                // The caller reads the chosen name from the "city" extra under result code 987.
                // The name is also saved, so the next visit shows it as the current city.
                setResult(987, new Intent().putExtra("city", data.t_CityName));
                SpUtils.putData(mActivity, "CITY_NAME", data.t_CityName);
                finish();
            }
        });

    }

    @Override
    public void initData() {
        String JsonData = JsonFileReader.getJson(this, "province_data.json");//获取assets目录下的json文件数据

        // Each parsed bean carries the city name in its name field; fillCityList copies it into
        // t_CityName.
        ArrayList<LocationCity.DataBean> jsonCities = (ArrayList<LocationCity.DataBean>) JSON.parseArray(JsonData, LocationCity.DataBean.class);//用fastjson 转成实体
        fillCityList(mActivity, jsonCities);


    }

    @SuppressLint("DefaultLocale")
    public void fillCityList(Context cxt, ArrayList<LocationCity.DataBean> jsonCities) {
        for (int i = 0; i < jsonCities.size(); i++) {
            LocationCity.DataBean jsonCity = jsonCities.get(i);

            // A fresh bean is built for each entry, so the displayed items carry only t_CityName
            // and pinyin.
            LocationCity.DataBean sortModel = new LocationCity.DataBean();
            sortModel.t_CityName = jsonCity.name;

            String t_CityName = jsonCity.name;
            if (t_CityName != null) {
                // Pinyin of the whole name, upper-cased; its first character becomes the section
                // key, e.g. "BEIJING" gives "B".
                String pinyin = CharacterParser.getInstance().getSelling(t_CityName).toUpperCase();
                if (pinyin != null && pinyin.length() > 0) {
                    //针对中文字符做兼容处理
                    if(t_CityName.startsWith("亳")){
                        // These three leading characters get a fixed letter instead of the
                        // parser's first letter.
                        t_CityName="B";
                    }else if(t_CityName.startsWith("漯")){
                        t_CityName="L";
                    }else if(t_CityName.startsWith("濮")){
                        t_CityName="P";
                    }else {
                        t_CityName = pinyin.substring(0, 1);
                    }
                    // A key that is not a letter, such as a digit, goes into the "#" section; null
                    // names and empty pinyin land there too.
                    if (!isWord(t_CityName)) {
                        t_CityName = "#";
                    }
                } else {
                    t_CityName = "#";
                }
            } else {
                t_CityName = "#";
            }
            sortModel.pinyin = t_CityName;
            datasAll.add(sortModel);

        }
        // Sorting after every entry is added keeps cities with the same letter together for the
        // side bar.
        Collections.sort(datasAll, new PinyinComparator());
        adapter.updateListView(datasAll);
    }

    private boolean isWord(String pinyin) {
        // True only for a non-null string made wholly of ASCII letters; "#" and "" both give
        // false.
        return pinyin != null ? pinyin.matches("[a-zA-Z]+") : false;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<LocationCity.DataBean> filterDateList = new ArrayList<LocationCity.DataBean>();

        // Empty or null input shows every city again.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = datasAll;
        } else {
            filterDateList.clear();
            for (LocationCity.DataBean sortModel : datasAll) {
                String name = sortModel.t_CityName;
                // A city matches if its name contains the typed text or its pinyin starts with it.
                if (name.indexOf(filterStr) != -1 || CharacterParser.getInstance().getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, new PinyinComparator());


        // The matches are sorted by the same comparator before the list is replaced, so they keep
        // letter order.
        adapter.updateListView(filterDateList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The mesage image acts as the back button.
            case R.id.mesage://返回键
                finish();
                break;
        }
    }


    private void getxianqu() {
    }


    public class MyadapterPic extends BaseAdapter {
        public int getCount() {
            return 0;
        }

        public Object getItem(int item) {
            return null;
        }

        public long getItemId(int id) {
            return 0;
        }

        //创建View方法
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

    }


}
