/*
 * Orders city entries by their pinyin strings, placing entries whose pinyin is exactly "#" after
 * all others.
 */
package cn.melvirio.yuanwanggou.side;

import cn.melvirio.yuanwanggou.bean.LocationCity;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<LocationCity.DataBean> {

	@Override
	public int compare(LocationCity.DataBean o1, LocationCity.DataBean o2) {
		// Equal strings (including two "#") compare as 0; otherwise a "#" on either side sorts
		// last, and any other pair compares as plain strings.
		if (o1.pinyin.equals(o2.pinyin)) {
			return 0;
		} else if (o1.pinyin.equals("#")) {
			return 1;
		} else if (o2.pinyin.equals("#")) {
			return -1;
		} else {
			return o1.pinyin.compareTo(o2.pinyin);
		}
	}
}
