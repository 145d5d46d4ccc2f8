/*
 * RecyclerView counterpart of the rider list: onCreateViewHolder inflates a row and
 * RecyclerRiderHolder finds its views once, then onBindViewHolder fills in the name, formatted
 * certificate number and mobile for the rider at that position. Delete asks for confirmation in a
 * dialog before handing the rider to OnDeleteRiderListener, and edit reports the position through
 * the IntCallback.
 */
package com.rm.bus100.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class MyRiderAdapter2 extends RecyclerView.Adapter<MyRiderAdapter2.RecyclerRiderHolder> implements DialogInterface.OnCancelListener {

    String[] unCloseArray = {OrderInquiryActivity.class.getSimpleName()};

    private Context mContext;
    private List<FriendInfo> mFriendInfos;
    // Checked flag per index, set to false for each rider in the list at construction only.
    public Map<Integer, Boolean> mCheckedMap;
    private LayoutInflater mInflater;
    private IntCallback mCallBack;

    private OnDeleteRiderListener delClickListener;// 删除点击监听器


    // appList must not be null: its size seeds mCheckedMap.
    public MyRiderAdapter2(List<FriendInfo> appList, Context context, OnDeleteRiderListener listener, IntCallback callback) {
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

    @Override
    public int getItemCount() {
        // Reads the list live, so the caller must notify the adapter after changing it.
        return mFriendInfos.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerRiderHolder holder, final int position) {

        final FriendInfo friendInfo = mFriendInfos.get(position);
        holder.nameView.setText(friendInfo.getMfName());
        holder.idCardView.setText("身份证号  " + StringUtils.formatCertNo(friendInfo.getMfCertNo()));
        // Unlike the ListView adapter, this one always shows the mobile label, even when the
        // formatted number is empty.
        holder.phoneView.setText("手机号      " + StringUtils.formatMobile(friendInfo.getMfMobile()));

        // Both listeners capture the bind-time position, so after riders are inserted or removed
        // the items must be rebound for clicks to reach the right entry.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FDialog.showDialogHint(mContext, "", "您确认删除该乘车人吗？", new Callbacks.ClickListener() {
                    @Override
                    public void onClick() {
                        // The rider is fetched from the list at confirm time, using that captured
                        // position.
                        delClickListener.onDelete(mFriendInfos.get(position));
                    }
                });
            }
        });
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onValue(position);
            }
        });

    }

    // Caches the row's child views so binding does no lookups.
    static class RecyclerRiderHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView idCardView;
        LinearLayout deleteView;
        LinearLayout editView;

        public RecyclerRiderHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
            idCardView = (TextView) itemView.findViewById(R.id.tv_idcard);
            deleteView = (LinearLayout) itemView.findViewById(R.id.ll_ride_delete);
            editView = (LinearLayout) itemView.findViewById(R.id.ll_ride_bj);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Arrays.binarySearch(unCloseArray, getClass().getSimpleName());
    }

    @Override
    public RecyclerRiderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent; the RecyclerView attaches the row itself later.
        View view = mInflater.inflate(R.layout.item_my_rider, null);
        return new RecyclerRiderHolder(view);
    }


    // 删除按钮点击的监听接口
    public interface OnDeleteRiderListener {
        void onDelete(FriendInfo friendInfo);
    }

}
