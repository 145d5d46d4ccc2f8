/*
 * Lists the user's saved riders in a ListView, each row showing the name, a formatted certificate
 * number and, when present, a formatted mobile number. Rows are built once per position and kept
 * in localAppMap, then rebound on every getView call. The delete area opens a confirmation dialog
 * and, on confirm, passes the rider to the OnDeleteClickListener; the edit area reports the row
 * position through the IntCallback.
 */
package com.rm.bus100.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.activity.OrderInquiryActivity;
import com.rm.bus100.callback.IntCallback;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.FDialog;
import com.jalmevik.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：我的乘车人
 */

@SuppressLint({"ViewHolder", "InflateParams", "UseSparseArrays"})
public class MyRiderAdapter extends BaseAdapter implements DialogInterface.OnCancelListener {

    // Holds the simple name of OrderInquiryActivity; onCancel searches it.
    String[] unCloseArray = {OrderInquiryActivity.class.getSimpleName()};

    private Context mContext;
    private List<FriendInfo> mFriendInfos;
    // Checked flag per row index, filled with false for every rider present at construction; later
    // list changes add no entries.
    public Map<Integer, Boolean> mCheckedMap;
    private LayoutInflater mInflater;
    private IntCallback mCallBack;
    // Row views keyed by position; getView uses this cache instead of the supplied convertView, so
    // each position inflates its row once and keeps it for the adapter's lifetime.
    HashMap<Integer, View> localAppMap = new HashMap<>();

    private OnDeleteClickListener delClickListener;// 删除点击监听器


    public MyRiderAdapter(List<FriendInfo> appList, Context context, OnDeleteClickListener listener, IntCallback callback) {
        super();
        this.mContext = context;
        this.mCallBack = callback;
        this.delClickListener = listener;
        this.mFriendInfos = appList;
        this.mInflater = LayoutInflater.from(mContext);
        mCheckedMap = new HashMap<>();
        for (int i = 0; i < appList.size(); i++) {
            mCheckedMap.put(i, false);
        }
    }

    public int getCount() {
        return mFriendInfos.size();
    }


    // Returns the position itself, not the FriendInfo.
    public Object getItem(int position) {

        return position;
    }


    public long getItemId(int position) {

        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {

        FriendInfo friendInfo = mFriendInfos.get(position);
        RiderViewHolder holder = null;
        // Cache miss: inflate a fresh row with no parent and look up its child views once.
        if (localAppMap.get(position) == null) {
            holder = new RiderViewHolder();
            convertView = mInflater.inflate(R.layout.item_my_rider, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.idCardView = (TextView) convertView.findViewById(R.id.tv_idcard);
            holder.deleteView = (LinearLayout) convertView.findViewById(R.id.ll_ride_delete);
            holder.editView = (LinearLayout) convertView.findViewById(R.id.ll_ride_bj);
            localAppMap.put(position, convertView);
            convertView.setTag(holder);
        } else {
            convertView = localAppMap.get(position);
            holder = (RiderViewHolder) convertView.getTag();
        }

        // Text and listeners are set on every call, so a cached row always shows the rider now at
        // its position, even after the list changes.
        holder.nameView.setText(friendInfo.getMfName());
        holder.idCardView.setText("身份证号  " + StringUtils.formatCertNo(friendInfo.getMfCertNo()));
        // An empty formatted number leaves the phone line blank rather than showing the label
        // alone.
        if (!StringUtils.formatMobile(friendInfo.getMfMobile()).equals("")) {
            holder.phoneView.setText("手机号      " + StringUtils.formatMobile(friendInfo.getMfMobile()));
        } else {
            holder.phoneView.setText("");
        }
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FDialog.showDialogHint(mContext, "", "您确认删除该乘车人吗？", new Callbacks.ClickListener() {
                    @Override
                    public void onClick() {
                        // The rider is looked up by position when the dialog is confirmed, not
                        // when the row was bound.
                        delClickListener.onDelete(mFriendInfos.get(position));
                    }
                });
            }
        });
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the row index is passed, not the FriendInfo.
                mCallBack.onValue(position);
            }
        });
        return convertView;
    }

    static class RiderViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView idCardView;
        LinearLayout deleteView;
        LinearLayout editView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Arrays.binarySearch(unCloseArray, getClass().getSimpleName());
    }

    // 删除按钮点击的监听接口
    public interface OnDeleteClickListener {
        void onDelete(FriendInfo friendInfo);
    }

}
