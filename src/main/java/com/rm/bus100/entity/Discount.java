/*
 * Models a coupon or red-packet offer parsed from JSON, with money truncated to a whole number on
 * parse. parseArr runs parseJO on each array element. The boolean helpers classify an offer by its
 * type code, produceType, endtime, did and fid.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.DateUtil;
import com.rm.bus100.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discount extends BaseBean {

    public String did; //优惠id
    public String aid;
    public String title;
    public String text; //描述
    public String phone; //电话
    public String code; //优惠码
    public String starttime; // 开始使用时间
    public String endtime;
    public String endtimes;
    public int type;
    public String money;
    public String limitedprice; //最少消费

    public String produceType;

    /**
     * Returns null for a null array but an empty list for an empty one; an element that is not a
     * JSON object makes getJSONObject throw, and the whole parse fails.
     */
    public static List<Discount> parseArr(JSONArray arr) throws JSONException {
        List<Discount> discounts = null;
        if (arr != null) {
            discounts = new ArrayList<Discount>();
            for (int i = 0; i < arr.length(); i++) {
                discounts.add(Discount.parseJO(arr.getJSONObject(i)));
            }
        }
        return discounts;
    }

    public static Discount parseJO(JSONObject jo) {
        Discount d = null;
        if (jo != null) {
            d = new Discount();
            d.did = jo.optString("did");
            d.aid = jo.optString("aid");
            d.title = jo.optString("title");
            d.text = jo.optString("text");
            d.phone = jo.optString("phone");
            d.code = jo.optString("code");
            d.starttime = jo.optString("starttime");
            d.endtime = jo.optString("endtime");
            d.endtimes = jo.optString("endtimes");
            // optInt gives 0 when the key is missing, and isValid treats 0 like every code other
            // than 1.
            d.type = jo.optInt("type");
            d.money = jo.optString("money");
            d.limitedprice = jo.optString("limitedprice");

            // 金额取整；缺少金额时保持原值
            if (d.money != null && !d.money.isEmpty()) {
                // Truncates toward zero: "12.80" becomes "12" and "-0.5" becomes "0"; text that is
                // not a number makes parseDouble throw NumberFormatException out of parseJO.
                double m = Double.parseDouble(d.money);
                d.money = "" + (int) m;
            }
        }
        return d;
    }

    /**有效红包*/
    public boolean isValid() {
        switch (type) {
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return false;
            default:
                return false;
        }
    }

    /**是否是红包*/
    public boolean isHongBao() {
        return !StringUtils.isEmpty(produceType) && "HB".equals(produceType);
    }

    /**是否未过期*/
    public boolean isUnexpired() {
        return DateUtil.compareWithCurrentTimeByYYYYMMDD(endtime);
    }

    /**
     * parseJO never fills this field, so it stays null until assigned and isDiscountAcitvity
     * returns false for freshly parsed offers.
     */
    public String fid;

    public boolean isActivity() {
        // True only for did exactly "-1"; a missing did parses as "" and gives false.
        return !StringUtils.isEmpty(did) && "-1".equals(did);
    }

    public boolean isDiscountAcitvity(){
        if(("-1").equals(fid)){
            return true;
        }
        return false;
    }
}
