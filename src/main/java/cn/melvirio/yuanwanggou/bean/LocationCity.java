/*
 * Serializable city list: a state string and a result list of DataBean entries, each with ids,
 * parent id, coordinates kept as strings, layer data, pinyin forms, a hot flag and a city name.
 */
package cn.melvirio.yuanwanggou.bean;

import java.io.Serializable;
import java.util.List;

public class LocationCity implements Serializable {

    public String state;
    public List<DataBean> result;

    public static class DataBean implements Serializable{

        public String Id;
        public String name;
        public String parent_id;
        public String lat;
        public String lng;
        public String class_layer;
        public String class_list;
        public String pinyin;
        public String pinyin_first;
        public String sort_id;
        public String is_hot;
        public String t_CityName;
    }
}
