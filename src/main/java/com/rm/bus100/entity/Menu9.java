/*
 * Builds dynamic menu entries from JSON: fromJo(JSONArray) parses each element through
 * fromJo(JSONObject), which copies path, link and text. isCanClick starts true unless the boolean
 * constructor sets it.
 */
package com.rm.bus100.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**动态菜单栏*/
public class Menu9 extends BaseBean {

    public String path; //图片路径
    public String link; //h5路径
    public String text; //文字内容
    public Menu9() {
    }

    public Menu9(boolean isCanClick) {// 用于 占位
        this.isCanClick = isCanClick;
    }

    /**
     * Neither fromJo method fills this list; it stays null until assigned.
     */
    public List<Menu9> datas;

    /**
     * A null array gives null. An element that getJSONObject rejects is printed and skipped, so
     * the result can have fewer entries than the array while the rest still parse.
     */
    public static List<Menu9> fromJo(JSONArray array) {
        if(array==null) return null;
        List<Menu9> result = new ArrayList<Menu9>();
        for (int i = 0; i < array.length(); i++) {
            try {
                result.add(fromJo(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 占位标记
    public boolean isCanClick = true;

    public static Menu9 fromJo(JSONObject jo) {
        if (jo != null) {
            Menu9 menu = new Menu9();
            menu.path = jo.optString("path");
            menu.link = jo.optString("link");
            menu.text = jo.optString("text");
            return menu;
        }
        return null;
    }
}
