/*
 * Shows an order's passengers with a checkbox each and keeps the checked ones in
 * listForRefundShift. Every check change updates that list, passes it with the fee views to the
 * ContactsLoadedListener, and enables the confirm view only while at least one passenger is
 * selected. getView restores each row's checkbox from the selection list, so the selection
 * survives row recycling, and setListForChangShift lets the caller supply an earlier selection.
 */
package com.rm.bus100.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.entity.ChangeTimeInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class RefundAdpter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Passengers taken from the order's detail list; the positions stored in the checkbox tags
     * index into it.
     */
    List<ContactInfo> list;
    /**
     * Selected passengers; the adapter adds to and removes from whatever list it holds, including
     * one passed to setListForChangShift, and getListForChangShift returns that list itself rather
     * than a copy.
     */
    List<ContactInfo> listForRefundShift;
    Context mContext;
    LayoutInflater mInflater;
    com.rm.bus100.utils.Callbacks.ContactsLoadedListener listener;

    private int index = -1;

    TextView tv_tuipiaoshouxufei;
    LinearLayout ll_tuipiaoshouxufei;
    LinearLayout ll_tuipiaoyouhuiquan;
    ChangeTimeInfo info;
    TextView mConfirmTvTime;


    public RefundAdpter(Context context, OrderInfoResponseBean bean, com.rm.bus100.utils.Callbacks.ContactsLoadedListener listener,
                        TextView tv_tuipiaoshouxufei, LinearLayout ll_tuipiaoshouxufei, LinearLayout ll_tuipiaoyouhuiquan, TextView mConfirmTvTime) {
        this.list = bean.getDetailList();
        this.mContext = context;
        listForRefundShift = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
        this.tv_tuipiaoshouxufei = tv_tuipiaoshouxufei;
        this.ll_tuipiaoshouxufei = ll_tuipiaoshouxufei;
        this.ll_tuipiaoyouhuiquan = ll_tuipiaoyouhuiquan;
        this.mConfirmTvTime = mConfirmTvTime;
    }


    public int getCount() {
        return list.size();
    }

    public ChangeTimeInfo getInfo() {
        return info;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public List<ContactInfo> getListForChangShift() {
        return listForRefundShift;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RefundItemHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_change_shift, null);
            holder = new RefundItemHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.tv_change_shift_ck);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_change_shift_name);
            holder.seatView = (TextView) convertView.findViewById(R.id.tv_change_shift_seat);
            holder.idView = (TextView) convertView.findViewById(R.id.tv_change_shift_id);
            convertView.setTag(holder);
        } else {
            holder = (RefundItemHolder) convertView.getTag();
        }
        // The listener is detached before setChecked so that restoring a recycled row's state does
        // not fire onCheckedChanged and add or remove a passenger a second time.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The tag tells onCheckedChanged which passenger the box belongs to.
        holder.checkBox.setTag(position);
        // Selection is found with contains, so it depends on ContactInfo equality.
        boolean selected = listForRefundShift.contains(list.get(position));
        holder.checkBox.setChecked(selected);
        holder.checkBox.setBackgroundResource(selected ? R.mipmap.checkbox_on : R.mipmap.checkbox_off);
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.nameView.setText(list.get(position).getTckName());
        holder.seatView.setText(String.format("%s号座", list.get(position).getSeatNO()));
        holder.idView.setText(StringUtils.formatCertNo(list.get(position).getCertNO()));
        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Row index stored by getView.
        int checktag = (Integer) compoundButton.getTag();
        if (checked) {
            // Example: checking rows 0 and 2 leaves two contacts here, so the confirm view is
            // enabled; unchecking both empties the list and disables the view with a gray
            // background.
            listForRefundShift.add(list.get(checktag));
            compoundButton.setBackgroundResource(R.mipmap.checkbox_on);
        } else {
            listForRefundShift.remove(list.get(checktag));
            compoundButton.setBackgroundResource(R.mipmap.checkbox_off);
        }
        // Called on every change with the full current selection and the three fee views it
        // updates.
        listener.onContactsLoadedWithViews(listForRefundShift, tv_tuipiaoshouxufei, ll_tuipiaoshouxufei, ll_tuipiaoyouhuiquan);
        if (listForRefundShift.size() > 0) {
            mConfirmTvTime.setEnabled(true);
            mConfirmTvTime.setBackground(mContext.getResources().getDrawable(R.color.bus_shift_price_color));
        } else {
            mConfirmTvTime.setEnabled(false);
            mConfirmTvTime.setBackground(mContext.getResources().getDrawable(R.color.gray));
        }
    }


    @Override
    public void onClick(View v) {
        // Reads the position from the clicked view's tag, refreshes the list and paints that view
        // with white text on a red background.
        index = (Integer) v.getTag();
        notifyDataSetChanged();
        ((TextView) v).setTextColor(0xffffffff);
        ((TextView) v).setBackground(mContext.getResources().getDrawable(R.drawable.btn_red_bg));
    }

    public void setListForChangShift(List<ContactInfo> listForRefundShift) {
        // Replaces the selection and redraws so each row's checkbox matches the new list.
        this.listForRefundShift = listForRefundShift;
        notifyDataSetChanged();
    }


    static class RefundItemHolder {

        CheckBox checkBox;
        TextView nameView;
        TextView seatView;
        TextView idView;

    }


}
