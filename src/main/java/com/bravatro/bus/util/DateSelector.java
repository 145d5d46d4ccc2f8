/*
 * Keeps a selected day as an offset from today, limited to 0 through 59, and drives three bound
 * TextViews: a back button, a date label and a forward button. moveForward and moveBack step the
 * offset, rebuild the yyyy-MM-dd date from today, show it, notify the OnDateChangedListener, then
 * recolour and enable or disable the buttons. setSelectedDate goes the other way and derives the
 * offset from a date string. bindViews must run first, because these methods use the views
 * directly.
 */
package com.bravatro.bus.util;

import android.content.Context;
import android.widget.TextView;

import com.rensano.common.utils.Logger;
import com.jalmevik.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择处理
 */

public class DateSelector {
    /**
     * Days from today of the selected date, kept between MIN_OFFSET and MAX_OFFSET by the move
     * methods and setSelectedDate; it starts at MAX_OFFSET.
     */
    private int offset = 59;
    /**
     * Selects white instead of black as the text colour of enabled buttons; disabled buttons are
     * grey in both themes.
     */
    private boolean lightTheme = false;
    private String selectedDate;
    private Context context;
    private OnDateChangedListener listener;

    private static final int MIN_OFFSET = 0;
    private static final int MAX_OFFSET = 59;

    /**
     * 判断两个日期字符串之间相隔的天数
     *
     * @param start 起始时间
     * @param end 结束时间
     * @return 相隔天数
     */
    public static int daysBetween(String start, String end) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar scal = Calendar.getInstance();
        Calendar ecal = null;
        try {
            scal.setTime(sdf.parse(start));
            scal.set(Calendar.HOUR_OF_DAY, 0);
            scal.set(Calendar.MINUTE, 0);
            scal.set(Calendar.SECOND, 0);
            scal.set(Calendar.MILLISECOND, 0);
            ecal = Calendar.getInstance();
            ecal.setTime(sdf.parse(end));
            ecal.set(Calendar.HOUR_OF_DAY, 0);
            ecal.set(Calendar.MINUTE, 0);
            ecal.set(Calendar.SECOND, 0);
            ecal.set(Calendar.MILLISECOND, 0);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        long mills = ecal.getTime().getTime() - scal.getTime().getTime();// 取得日期相差的毫秒数
        // Integer division truncates toward zero, so the gap between the two midnights becomes
        // whole days: three days apart gives 259200000 / 86400000 = 3, and an end before the start
        // gives a negative count.
        long days = mills / (1000 * 60 * 60 * 24);// 将日期转换为天数

        return (int) days;// 返回天数
    }

    /**
     * Adds offset days to a yyyy-MM-dd date and formats the result the same way; a negative offset
     * goes back, and the month and year roll over at their ends. If parsing fails, the shift
     * starts from the current time.
     */
    public static String shiftDate(String baseDate, int offset) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar now = Calendar.getInstance();
        try {
            now.setTime(sdf.parse(baseDate));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        now.add(Calendar.DATE, offset);

        String dateString = sdf.format(now.getTime());
        return dateString;
    }

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar now = Calendar.getInstance();

        now.setTime(date);
        now.add(Calendar.DATE, 0);

        String dateString = sdf.format(now.getTime());
        return dateString;
    }

    /**
     * The listener receives each newly selected yyyy-MM-dd date; bindViews must also be called
     * before the selector is used.
     */
    public DateSelector(Context context, OnDateChangedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private TextView backButton;
    private TextView dateTextView;
    private TextView forwardButton;

    private boolean backEnabled;
    private boolean forwardEnabled;

    /**
     * Runs after a forward step. At MAX_OFFSET it greys and disables forward and returns;
     * otherwise it enables forward and, if offset is above MIN_OFFSET, back as well, so a step up
     * from 0 re-enables back.
     */
    private void updateForwardButton() {
        if (lightTheme) {
            if (offset == DateSelector.MAX_OFFSET) {
                forwardButton.setClickable(false);
                forwardButton.setTextColor(context.getResources().getColor(R.color.gray));
                forwardEnabled = false;
                return;
            } else {
                forwardButton.setClickable(true);
                forwardButton.setTextColor(context.getResources().getColor(R.color.white));
                forwardEnabled = true;
            }

            if (offset > DateSelector.MIN_OFFSET) {
                backButton.setClickable(true);
                backButton.setTextColor(context.getResources().getColor(R.color.white));
                backEnabled = true;
            }
        } else {
            if (offset == DateSelector.MAX_OFFSET) {
                forwardButton.setClickable(false);
                forwardButton.setTextColor(context.getResources().getColor(R.color.gray));
                forwardEnabled = false;
                return;
            } else {
                forwardButton.setClickable(true);
                forwardButton.setTextColor(context.getResources().getColor(R.color.black));
                forwardEnabled = true;
            }

            if (offset > DateSelector.MIN_OFFSET) {
                backButton.setClickable(true);
                backButton.setTextColor(context.getResources().getColor(R.color.black));
                backEnabled = true;
            }
        }
    }

    /**
     * Mirror of updateForwardButton for a back step: at MIN_OFFSET back is greyed and disabled;
     * otherwise back is enabled and, below MAX_OFFSET, forward too, so leaving 59 re-enables
     * forward.
     */
    private void updateBackButton() {
        if (lightTheme) {
            if (offset == DateSelector.MIN_OFFSET) {
                backButton.setClickable(false);
                backButton.setTextColor(context.getResources().getColor(R.color.gray));
                backEnabled = false;
                return;
            } else {
                backButton.setClickable(true);
                backButton.setTextColor(context.getResources().getColor(R.color.white));
                backEnabled = true;
            }

            if (offset < DateSelector.MAX_OFFSET) {
                forwardButton.setClickable(true);
                forwardButton.setTextColor(context.getResources().getColor(R.color.white));
                forwardEnabled = true;
            }
        } else {
            if (offset == DateSelector.MIN_OFFSET) {
                backButton.setClickable(false);
                backButton.setTextColor(context.getResources().getColor(R.color.gray));
                backEnabled = false;
                return;
            } else {
                backButton.setClickable(true);
                backButton.setTextColor(context.getResources().getColor(R.color.black));
                backEnabled = true;
            }

            if (offset < DateSelector.MAX_OFFSET) {
                forwardButton.setClickable(true);
                forwardButton.setTextColor(context.getResources().getColor(R.color.black));
                forwardEnabled = true;
            }
        }
    }

    /**
     * Steps one day later and stops at MAX_OFFSET, so from 58 the date becomes today plus 59 and
     * forward is then disabled; the listener hears the new date before the buttons change.
     */
    public void moveForward() {
        if (offset < DateSelector.MAX_OFFSET && offset >= DateSelector.MIN_OFFSET) {
            offset++;
            // The date is rebuilt from today's date rather than from selectedDate, so it always
            // equals today plus offset.
            selectedDate = DateSelector.shiftDate(DateSelector.formatDate(new Date()), offset);
            dateTextView.setText(selectedDate);
            listener.onDateChanged(selectedDate);
            updateForwardButton();
        }
    }

    /**
     * Changes only the offset; the date text, selectedDate and the buttons stay as they were until
     * the next move or setSelectedDate.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Call this before any move or date change, because those methods use these views directly.
     */
    public void bindViews(TextView forwardButton, TextView dateTextView, TextView backButton) {
        this.forwardButton = forwardButton;
        this.dateTextView = dateTextView;
        this.backButton = backButton;
    }

    // set date without trigger listener
    public void setDateSilently(String date) {
        // Offset and buttons are not recomputed, so a later move still steps from the old offset.
        this.selectedDate = date;
    }

    // set date and trigger listener
    public void setSelectedDate(String selectedDate) {
        // The listener fires before the offset and buttons are updated, and only for a non-empty
        // date.
        if (!StringUtils.isEmpty(selectedDate)) {
            listener.onDateChanged(selectedDate);
        }
        this.selectedDate = selectedDate;

        // The offset is counted from today, so a date three days ahead gives 3. It is clamped
        // to 0..59 here.
        offset = DateSelector.daysBetween(DateSelector.formatDate(new Date()), selectedDate);
        offset = Math.max(DateSelector.MIN_OFFSET, Math.min(DateSelector.MAX_OFFSET, offset));
        Logger.log(getClass(), "选择的日期范围：" + offset);
        // A date 70 days ahead is clamped to 59 and a past date to 0; both updates run because
        // each one handles only its own side at its bound.
        updateForwardButton();
        updateBackButton();
    }

    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
    }

    /**
     * Steps one day earlier and stops at MIN_OFFSET, so from 1 the date becomes today and back is
     * then disabled.
     */
    public void moveBack() {
        if (offset <= DateSelector.MAX_OFFSET && offset > DateSelector.MIN_OFFSET) {
            offset--;
            selectedDate = DateSelector.shiftDate(DateSelector.formatDate(new Date()), offset);
            dateTextView.setText(selectedDate);
            listener.onDateChanged(selectedDate);

            updateBackButton();
        }
    }

    /**
     * These setters change only the stored flags, not the buttons' clickability or colour.
     */
    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    public void setForwardEnabled(boolean forwardEnabled) {
        this.forwardEnabled = forwardEnabled;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isBackEnabled() {
        return backEnabled;
    }

    public boolean isForwardEnabled() {
        return forwardEnabled;
    }

    public interface OnDateChangedListener {
        void onDateChanged(String selectedDate);
    }
}
