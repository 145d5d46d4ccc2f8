/*
 * Shows three consecutive months starting with the current one and sets disabled day ranges
 * derived from a 59-day sale window. It marks the date passed in as sendDate and returns the
 * tapped date to the caller. onCreate binds the views, wires the listeners, then reads the intent
 * extras and lays out the months through showDate. A tap in any month clears the circle on the
 * other two and hands the built date string to sendResult.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensano.common.utils.Logger;
import com.rm.bus100.view.MonthDateView;
import com.rm.bus100.view.calendar.CalendarUtil;
import com.rm.bus100.view.calendar.DateUtil2;
import com.jalmevik.R;
import com.bravatro.bus.activity.ShiftListActivity;
import com.bravatro.bus.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历回显
 *
 */
public class Calendar2Activity extends AppCompatActivity {

    private TextView cal1Tv;
    private TextView cal2Tv;
    private TextView cal3Tv;
    private MonthDateView monthView1;
    private MonthDateView monthView2;
    private MonthDateView monthView3;
    private ImageView backIv;
    private String sendDate;
    private Calendar calendar;
    private String flag;

    private void initViews() {
        backIv = (ImageView) findViewById(R.id.iv_tab_back);

        cal1Tv = (TextView) findViewById(R.id.cal1);
        cal2Tv = (TextView) findViewById(R.id.cal2);
        cal3Tv = (TextView) findViewById(R.id.cal3);

        monthView1 = (MonthDateView) findViewById(R.id.monthDateView1);
        monthView2 = (MonthDateView) findViewById(R.id.monthDateView2);
        monthView3 = (MonthDateView) findViewById(R.id.monthDateView3);

    }

    private void sendResult(String date) {
        Logger.log(getClass(), "日历目标flag：" + flag);
        // Flag "1" targets MainActivity, and "2" or "3" target ShiftListActivity. Any other flag,
        // including null, sets no result, yet the page still finishes. The unpadded year-month-day
        // string is passed through TimeUtils.normalizeDate before being stored in the sendDate
        // extra.
        if ("1".equals(flag)) {
            Intent i = new Intent(Calendar2Activity.this, MainActivity.class);
            i.putExtra("sendDate", TimeUtils.normalizeDate(date));
            setResult(RESULT_OK, i);
        } else if ("2".equals(flag) || "3".equals(flag)) {
            Intent i = new Intent(Calendar2Activity.this, ShiftListActivity.class);
            i.putExtra("sendDate", TimeUtils.normalizeDate(date));
            setResult(RESULT_OK, i);
        }
        finish();
    }

    private void showDate(String sendDate, int advanceSaleDay) {

        // Order matters: the second month is derived from monthView1's current date and the third
        // from monthView2's, so each must be set before the next one is read.
        monthView1.resetToToday();
        setupSecondMonth();
        setupThirdMonth();

        calendar = Calendar.getInstance();

        //第一个月
        int monthOneDayAva = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        monthView1.setDisabledRange(monthOneDayAva, 0);
        //第一个月提前预售天数
        advanceSaleDay -= (CalendarUtil.getDaysInMonth(monthView1.getmSelYear(), monthView1.getmSelMonth()) - monthOneDayAva);

        //第二个月
        int monthTwoDays = CalendarUtil.getDaysInMonth(monthView2.getmSelYear(), monthView2.getmSelMonth());
        // Continuing the example with a 31-day second month, temp is 48 - 31 = 17, so monthView2
        // gets (0, 0). With only 20 days left instead, temp would be -11 and monthView2 would get
        // (0, 31 - 20 = 11).
        int temp = advanceSaleDay - monthTwoDays;
        if (temp < 0) {
            monthView2.setDisabledRange(0, monthTwoDays - advanceSaleDay);
        } else {
            monthView2.setDisabledRange(0, 0);
        }
        //第三个月
        if (temp < 0) {
            monthView3.setDisabledRange(31, 31);
        } else {
            // With temp = 17 and a 30-day third month, this passes (0, 13). When temp is negative,
            // the third month gets (31, 31) instead.
            advanceSaleDay = CalendarUtil.getDaysInMonth(monthView3.getmSelYear(), monthView3.getmSelMonth()) - temp;
            monthView3.setDisabledRange(0, advanceSaleDay);
        }

        calendar.setTime(DateUtil2.parseDate(sendDate));
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DATE);

        // Only the zero-based Calendar month is compared, not the year. A sendDate outside the
        // three shown months selects nothing.
        if (m == monthView1.getmSelMonth()) {
            monthView1.setSelectedDate(y, m, d);
            monthView1.setmCircleIsAble(true);
        } else if (m == monthView2.getmSelMonth()) {
            monthView2.setSelectedDate(y, m, d);
            monthView2.setmCircleIsAble(true);
        } else if (m == monthView3.getmSelMonth()) {
            monthView3.setSelectedDate(y, m, d);
            monthView3.setmCircleIsAble(true);
        }

    }

    private void setListeners() {
        monthView1.setDateClick(new MonthDateView.DateClickListener() {
            @Override
            public void onDateClick() {
                monthView2.setmCircleIsAble(false);
                monthView3.setmCircleIsAble(false);
                // The month is compared with the zero-based Calendar.MONTH in showDate, so 1 is
                // added when building the string.
                String d = monthView1.getmSelYear() + "-" + (monthView1.getmSelMonth() + 1) + "-" + monthView1.getmSelDay();
                sendResult(d);
            }
        });
        monthView2.setDateClick(new MonthDateView.DateClickListener() {
            @Override
            public void onDateClick() {
                monthView1.setmCircleIsAble(false);
                monthView3.setmCircleIsAble(false);
                String d = monthView2.getmSelYear() + "-" + (monthView2.getmSelMonth() + 1) + "-" + monthView2.getmSelDay();
                sendResult(d);
            }
        });
        monthView3.setDateClick(new MonthDateView.DateClickListener() {
            @Override
            public void onDateClick() {
                monthView1.setmCircleIsAble(false);
                monthView2.setmCircleIsAble(false);

                String d = monthView3.getmSelYear() + "-" + (monthView3.getmSelMonth() + 1) + "-" + monthView3.getmSelDay();
                sendResult(d);
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar2Activity.this.finish();
                overridePendingTransition(R.anim.activity_close_enter,
                        R.anim.activity_close_exit);
            }
        });
    }

    private void initDateData() {
        flag = getIntent().getStringExtra("flag");
        sendDate = getIntent().getStringExtra("sendDate");
        showDate(sendDate, 59);

        cal1Tv.setText(monthView1.getStrDate());
        cal2Tv.setText(monthView2.getStrDate());
        cal3Tv.setText(monthView3.getStrDate());
    }

    private void setupSecondMonth() {
        Date date1 = monthView1.getCurrentDate();
        Calendar c = Calendar.getInstance();
        c.setTime(date1);
        c.add(Calendar.MONTH, 1);
        monthView2.setDate(c.getTime());
        monthView2.setmCircleIsAble(false);
    }

    private void setupThirdMonth() {
        Date date2 = monthView2.getCurrentDate();
        Calendar c = Calendar.getInstance();
        c.setTime(date2);
        c.add(Calendar.MONTH, 1);
        monthView3.setDate(c.getTime());
        monthView3.setmCircleIsAble(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar2);
        // initViews must run first because the listeners and showDate both use the view fields.
        initViews();
        setListeners();
        initDateData();

    }
}
