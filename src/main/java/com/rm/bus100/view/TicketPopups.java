/*
 * Static helpers that build popups for ticket discount details and order details. Each helper
 * inflates a layout and fills it from the entity objects. It then dims the host Activity window to
 * half alpha and shows the popup. A dismiss listener restores full alpha and calls the caller's
 * callback. Both helpers return null rather than the popup, so the popup closes only through its
 * own views, outside touches or the back key. setWindowAlpha casts the context to Activity, so
 * both helpers need an Activity context.
 */
package com.rm.bus100.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rm.bus100.adapter.TicketDetailAdapter;
import com.rm.bus100.callback.VoidCallback;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.UpMoreInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.AmountFormatter;
import com.rm.bus100.utils.PayChannelText;
import com.jalmevik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 显示弹窗类
 */
public class TicketPopups {
    /**
     * 显示出票优惠说明
     *
     * @param callback
     */
    public static PopupWindow showDiscountPopup(final Context context, final View anchorView, Discount discount, final List<UpMoreInfo> mdetailList, final VoidCallback callback) {
        PopupWindow popupWindow = null;


        // 获取视图
        View dialogView;
        dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_ticket_details, null, false);


        RelativeLayout ll_yhq_shoudan = (RelativeLayout) dialogView
                .findViewById(R.id.ll_yhq_shoudan);
        RelativeLayout ll_yhq_yhq = (RelativeLayout) dialogView
                .findViewById(R.id.ll_yhq_yhq);
        TextView tv_yhq_price_2 = (TextView) dialogView
                .findViewById(R.id.tv_yhq_price_2);

        // An aid of "2" shows the first-order block. Any other aid shows the coupon block, with
        // money formatted to two decimals. A null discount leaves both blocks as the layout
        // defines them.
        if (discount != null) {
            if (discount.aid.equals("2")) {
                ll_yhq_shoudan.setVisibility(View.VISIBLE);

            } else {
                ll_yhq_yhq.setVisibility(View.VISIBLE);
                tv_yhq_price_2.setText(AmountFormatter.ensureTwoDecimals(discount.money));
            }
        }


        // The last argument makes the popup focusable. Together with the background drawable set
        // below, this lets outside touches and the back key dismiss it.
        popupWindow = new PopupWindow(dialogView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The window is dimmed before the popup is shown. Every way of dismissing the popup
        // reaches the listener below, which sets alpha back to 1.0.
        setWindowAlpha(context, anchorView, 0.5f);
        // pop窗口关闭监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(context, anchorView, 1.0f);
                // callback must be non-null, because it is called without a check on every
                // dismiss.
                callback.onComplete();

            }
        });
        final NoScorllListView lv_ticket_details = (NoScorllListView) dialogView
                .findViewById(R.id.lv_ticket_details);

        // The caller's list goes to the adapter as it is. No grouping or filtering is done here,
        // unlike the order popup.
        List<UpMoreInfo> comLowCount = mdetailList;


        TicketDetailAdapter adapter = new TicketDetailAdapter(context, comLowCount);
        lv_ticket_details.setAdapter(adapter);
        // With Gravity.BOTTOM the y offset is measured up from the bottom of the window. A
        // 120-pixel-tall anchor therefore lifts the popup 120 pixels above the bottom edge.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, anchorView.getHeight());
        // Returns null, not the popup, so callers cannot close it through the return value.
        return null;
    }

    /**
     * 订单详情弹窗
     * @param context
     * @param anchorView
     * @param orderInfo
     * @param callback
     */
    public static PopupWindow showOrderDetailPopup(final Context context, final View anchorView, final OrderInfoResponseBean orderInfo, final VoidCallback callback) {

        // 获取视图
        View dialogView;
        dialogView = LayoutInflater.from(context).inflate(R.layout.pop_order_details, null, false);

        // Declared final so the collapse button's listener can dismiss this popup.
        final PopupWindow popupWindow = new PopupWindow(dialogView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        RelativeLayout rl_hongbao = (RelativeLayout) dialogView.findViewById(R.id.rl_hongbao);
        RelativeLayout rl_collect_tickets_password = (RelativeLayout) dialogView.findViewById(R.id.rl_collect_tickets_password);
        TextView tv_jian_money = (TextView) dialogView.findViewById(R.id.tv_jian_money);
        TextView tv_order_num = (TextView) dialogView.findViewById(R.id.tv_order_num);
        TextView tv_pay_type = (TextView) dialogView.findViewById(R.id.tv_pay_type);
        TextView tv_collect_tickets_password = (TextView) dialogView.findViewById(R.id.tv_collect_tickets_password);
        TextView tv_wenxintishi = (TextView) dialogView.findViewById(R.id.tv_wenxintishi);
        ImageButton ib_shouqi_jiantou = (ImageButton) dialogView.findViewById(R.id.ib_shouqi_jiantou);

        // The order number text is built from both the order id and the sub-order id. The pay type
        // code is turned into its label by PayChannelText.
        PayChannelText.showFormattedText(context, orderInfo.getOrderId(), orderInfo.getSubOrderId(), tv_order_num);//订单号
        PayChannelText.setPayChannelText(orderInfo.getPayType(), tv_pay_type);//支付方式

        //取票密码
        if(orderInfo.getTckPassword() != null && !orderInfo.getTckPassword().equals("")){
            // The password row is shown only for a non-null, non-empty password. Otherwise the
            // whole row is hidden.
            tv_collect_tickets_password.setText(orderInfo.getTckPassword());
        }else {
            rl_collect_tickets_password.setVisibility(View.GONE);
        }

        //减免金额
        if(orderInfo.getDiscountAmount() != null && !orderInfo.getDiscountAmount().equals("0")){
            // The discount is a string in fen, converted to yuan for display after a -¥ prefix.
            // Only null or the exact string "0" hides the row.
            tv_jian_money.setText("-¥"+ AmountFormatter.fenToYuan(orderInfo.getDiscountAmount()));
        }else{
            rl_hongbao.setVisibility(View.GONE);
        }

        // 首行标红
        String smsRemined = orderInfo.getSmsRemind().replaceAll("\n", "<br>");
        // Newlines become <br> so Html.fromHtml keeps the line breaks. The first line is the text
        // before the first <br>, or the whole reminder when it has no newline.
        int firstBreak = smsRemined.indexOf("<br>");
        String replace = firstBreak >= 0 ? smsRemined.substring(0, firstBreak) : smsRemined;
        // replace matches the first line as literal text and wraps every occurrence. The same
        // text appearing later is coloured too.
        String replacenewtR = smsRemined.replace(replace, "<font color = '#ff5200'>" + replace + "</font>");
        // Html.fromHtml turns the br and font tags into line breaks and a colored span. Any other
        // HTML-like text in the reminder is parsed as well.
        Spanned spanned = Html.fromHtml(replacenewtR);
        tv_wenxintishi.setText(spanned);

        // Dismissing through the arrow also fires the dismiss listener, which restores the window
        // and calls the callback.
        ib_shouqi_jiantou.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                }
        );

        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        setWindowAlpha(context, anchorView, 0.5f);
        // pop窗口关闭监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(context, anchorView, 1.0f);
                callback.onComplete();

            }
        });
        final NoScorllListView lv_ticket_details = (NoScorllListView) dialogView.findViewById(R.id.lv_ticket_details);

        // Groups passengers by ticket type. The first passenger of a type creates an UpMoreInfo
        // with that passenger's price and a count of 1, and each later passenger of the same type
        // adds 1. For example, the types 全, 全, 半 give 全 with count 2 and 半 with count 1.
        List<ContactInfo> detailList = orderInfo.getDetailList();
        List<String> tckTypes = new ArrayList<String>();
        Map<String, UpMoreInfo> ticketMap = new HashMap<String, UpMoreInfo>();
        List<UpMoreInfo> comLowCount = new ArrayList<UpMoreInfo>();
        for (ContactInfo contactInfo : detailList) {
            UpMoreInfo upMoreInfo;
            // tckTypes mirrors the map's key set, so a type already in tckTypes always has an
            // entry in ticketMap.
            if (!tckTypes.contains(contactInfo.getTckType())) {
                tckTypes.add(contactInfo.getTckType());
                upMoreInfo = new UpMoreInfo();
                upMoreInfo.setType(contactInfo.getTckType());
                upMoreInfo.setPrice(contactInfo.getPrice());
                upMoreInfo.setCount(1);
            } else {
                // Each type keeps the price of its first passenger. Later passengers of that type
                // change only the count.
                upMoreInfo = ticketMap.get(contactInfo.getTckType());
                upMoreInfo.setCount(upMoreInfo.getCount() + 1);

            }


            // For a repeated type this puts back the same object. The map entry does not change,
            // only its count.
            ticketMap.put(contactInfo.getTckType(), upMoreInfo);
        }
        // Only types whose name contains 全 are listed; other types are counted but dropped.
        // HashMap iteration order is unspecified, so row order need not follow passenger order.
        Iterator<String> iterator = ticketMap.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next.contains("全")) {
                comLowCount.add(ticketMap.get(next));
            }
        }


        TicketDetailAdapter adapter = new TicketDetailAdapter(context, comLowCount, 1);
        lv_ticket_details.setAdapter(adapter);
        // Shown as a drop-down below anchorView, unlike the discount popup, which is placed at the
        // bottom of the window.
        popupWindow.showAsDropDown(anchorView);
        // Returns null, as showDiscountPopup does.
        return null;
    }

    /**
     * Sets the alpha of the whole Activity window: 0.5 dims it while a popup is open and 1.0
     * restores it. A context that is not an Activity makes the cast throw ClassCastException.
     */
    public static void setWindowAlpha(Context ctx, View target, float alpha) {
        // 背景
        Activity activity = (Activity) ctx;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
