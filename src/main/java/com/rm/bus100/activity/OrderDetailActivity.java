/*
 * Shows the order detail screen by setting its layout in onCreate; nothing else is bound here.
 */
package com.rm.bus100.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalmevik.R;

// 订单详情界面
public class OrderDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
    }
}
