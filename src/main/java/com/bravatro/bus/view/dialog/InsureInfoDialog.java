/*
 * Shows a small fixed-size dialog with an order's insured passenger, insurer and policy number,
 * closed by tapping the back text. onCreate reads these values from the stored OrderDetail, and
 * only the three-argument constructor stores an order; the other constructors keep just the
 * context.
 */
package com.bravatro.bus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrefen.paysdk.util.DensityUtils;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;
import com.bravatro.entity.OrderDetail;

public class InsureInfoDialog extends Dialog {
    private View contentView;
    private TextView passengerText;
    private TextView companyText;
    private TextView flowNumberText;
    private TextView backText;

    private OrderDetail order;
    private Context context;

    public InsureInfoDialog(Context context) {
        super(context);
        this.context = context;
    }

    public InsureInfoDialog(Context context, int themeResId, OrderDetail order) {
        super(context, themeResId);
        this.context = context;
        this.order = order;
    }

    public InsureInfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * The layout is inflated by hand so its views can be looked up and filled before
     * setContentView attaches them. The window size is set after setContentView, replacing the
     * theme's size with 250 by 165 dp converted to pixels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_insure_info, null);
        passengerText = (TextView) contentView.findViewById(R.id.dialog_insure_passenger);
        companyText = (TextView) contentView.findViewById(R.id.dialog_insure_company);
        flowNumberText = (TextView) contentView.findViewById(R.id.dialog_insure_insure_flownumber);
        backText = (TextView) contentView.findViewById(R.id.dialog_insure_back);
        passengerText.setText("被保人：" + order.getTckName());
        // An insurer name that StringUtils.isEmpty treats as empty shows a placeholder instead of
        // the label followed by nothing. The policy number below follows the same rule.
        if (StringUtils.isEmpty(order.getInsurCompany())) {
            companyText.setText("承保单位：暂无");
        } else {
            companyText.setText("承保单位：" + order.getInsurCompany());
        }
        if (StringUtils.isEmpty(order.getInsurId())) {
            flowNumberText.setText("保单号：暂无");
        } else {
            flowNumberText.setText("保单号：" + order.getInsurId());
        }

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.dp2px(context, 250f); // 宽度
        lp.height = DensityUtils.dp2px(context, 165f); // 高度
        dialogWindow.setAttributes(lp);
    }
}
