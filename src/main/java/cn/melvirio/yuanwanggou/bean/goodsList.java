/*
 * Serializable goods summary of id, title, image URL and price.
 */
package cn.melvirio.yuanwanggou.bean;

import java.io.Serializable;

public class goodsList implements Serializable {
    public String id;
    public String title;
    public String img_url;
    public String price;
}
