/*
 * Draws one month as a seven-column grid of day numbers, with a lunar or solar-term label under
 * each day, optional dots on listed days and an optional filled circle behind the selected day.
 * The selected year, 0-based month and day live in selYear, selMonth and selDay, and
 * setSelectedDate sets all three. The navigation methods and taps change the selection and call
 * invalidate, and onDraw rebuilds the whole layout from it on every pass. onDraw also fills
 * dayGrid, which onDayClicked reads to turn a tap into a day, so a tap maps to a day only after a
 * draw. Days in the disabled ranges are drawn grey, and onTouchEvent rejects taps on their cells.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rm.bus100.utils.Lunar;
import com.rm.bus100.utils.SolarTermHelper;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.calendar.CalendarUtil;
import com.rm.bus100.view.calendar.DateUtil2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthDateView extends View {
    /**
     * Set by onDraw to the 1-based grid row of the highlighted selected day within the month, and
     * shown by updateHeader; it keeps its last value while no highlighted selection is drawn.
     */
    private int weekOfYear;

    // Number of days at the start and at the end of the month that cannot be selected.

    public void setDisabledRange(int before, int after) {
        this.disabledBefore = before;
        this.disabledAfter = after;
    }

    /**
     * Both counts are read by onDraw, which greys those days, and by onTouchEvent, which rejects
     * taps on their cells; setDisabledRange does not redraw, so the change shows on the next
     * invalidate.
     */
    private int disabledBefore;
    private int disabledAfter;

    /**
     * The month is 0-based like Calendar.MONTH, since the constructor passes Calendar.MONTH
     * straight in. Caching daysInMonth and firstWeekday here keeps onTouchEvent's tap bounds in
     * step with the month, while onDraw and onMeasure ask CalendarUtil themselves. No redraw is
     * requested; callers invalidate.
     */
    public void setSelectedDate(int y, int m, int d) {
        selYear = y;
        selMonth = m;
        selDay = d;
        daysInMonth = CalendarUtil.getDaysInMonth(selYear, selMonth); // get number of
        // days in this
        // month
        firstWeekday = CalendarUtil.getFirstDayOfWeek(selYear, selMonth); // get weekday of the first
        // day of this
        // month
    }

    private int selYear;
    private int selMonth;
    private int selDay;
    private int selectDayColor = Color.parseColor("#ffffff");
    private int selectBackgroundColor = Color.parseColor("#FF9933");
    private int dayColor = Color.parseColor("#000000");
    private int currentDayColor = Color.parseColor("#EE9A00");
    private int daySize = 18;
    private int lunarSize = 10;
    /**
     * 选中日期是否高亮
     */
    private boolean dayHighlighted = false;
    private int circleRadius = 6;
    private int circleColor = Color.parseColor("#ff0000");
    /**
     * 农历离数字的垂直距离
     */
    private int lunarTopOffset = 22;
    /**
     * 高亮圆圈的半径
     */
    private int selCircleRadius = 16;
    private int daysInMonth;
    /**
     * Day 1 is drawn in column firstWeekday - 1, so a value of 1 means the leftmost column.
     */
    private int firstWeekday;

    /**
     * Reused by onDraw for every cell and set to that cell's date before drawDayLabel, so after a
     * draw it holds the month's last day.
     */
    private Calendar calendar;
    /**
     * Set at construction and by setDate only; month navigation and taps leave it alone, so
     * getCurrentDate and getStrDate report it rather than the selection.
     */
    private Date currentDate;

    private int cellWidth;
    private int cellHeight;

    private int gridOffset;
    private int downX = 0;
    private int downY = 0;
    private int padding;

    /**
     * Captured once in the constructor and never refreshed, so the 今天 label and today colour stay
     * on the day the view was created.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    private static final int DAYS_IN_WEEK = 7;
    private static final int MAX_WEEK_ROWS = 6;
    /**
     * Rebuilt by each onDraw as [row][column] to day number, with 0 in cells that hold no day.
     */
    private int[][] dayGrid;
    // headers
    private TextView yearText;
    private TextView weekText;

    private DisplayMetrics displayMetrics;
    private DateClickListener dateClickListener;
    private List<Integer> daysWithThings;

    private Paint paint;

    private SolarTermHelper solarTermHelper;

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Calendar today = Calendar.getInstance();
        this.calendar = Calendar.getInstance();
        currentDate = calendar.getTime();
        solarTermHelper = new SolarTermHelper();

        displayMetrics = getResources().getDisplayMetrics();
        paint = new Paint();
        paint.setAntiAlias(true);
        todayYear = today.get(Calendar.YEAR);
        todayMonth = today.get(Calendar.MONTH);
        todayDay = today.get(Calendar.DATE);
        // Starts with today selected; the highlight stays off until a touch or setmCircleIsAble
        // turns it on.
        setSelectedDate(todayYear, todayMonth, todayDay);
    }

    /**
     * 绘制日期右上角的标记
     *
     * @param row
     * @param col
     * @param day
     * @param canvas
     */
    private void drawDayMarker(int row, int col, int day, Canvas canvas) {
        // A dot is drawn only when the list is non-null, non-empty and contains this day number;
        // it sits 80% across and 20% down the cell, and circleRadius is in raw pixels while the
        // text sizes are scaled.
        if (daysWithThings != null && daysWithThings.size() > 0) {
            if (!daysWithThings.contains(day)) return;
            paint.setColor(circleColor);
            canvas.drawCircle((float) (col * cellWidth + cellWidth * 0.8),
                    (float) (row * cellHeight + cellHeight * 0.2), circleRadius,
                    paint);
        }

    }

    /**
     * 绘制日期下面的农历文字
     *
     * @param canvas
     * @param col
     * @param y
     */
    private void drawDayLabel(Canvas canvas, int col, int y, String cday,
                              Calendar c) {
        // Today's cell gets 今天. Any other cell gets the solar term of the calendar field, which
        // onDraw has already set to this cell's date and which is the same object as c, and that
        // is replaced by the lunar day whenever Lunar returns a non-empty string.
        paint.setTextSize(lunarSize * displayMetrics.scaledDensity);
        paint.setColor(Color.parseColor("#969696"));
        String label = "";
        if (cday.equals(todayDay + "") && todayMonth == selMonth && todayYear == selYear) {
            label = "今天";
        } else {
            label = solarTermHelper.getSolarTerm(calendar);

            if (!StringUtils.isEmpty(Lunar.getLunarDay(c))) {
                label = Lunar.getLunarDay(c);
            }

        }
        // The label is centred in its column and set lunarTopOffset scaled pixels below the day
        // number's baseline. A full-width separator is drawn 11 scaled pixels below that, so each
        // row's line is drawn once per day in the row.
        int x = (int) (col * cellWidth + (cellWidth - paint.measureText(label)) / 2);
        int z = (int) (lunarTopOffset * displayMetrics.scaledDensity);
        canvas.drawText(label, x, y + z, paint);
        float l = (float) (y + z + 11f * displayMetrics.scaledDensity);

        paint.setColor(Color.parseColor("#a6a6a6"));
        canvas.drawLine(0, l, getWidth(), l, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rows = (days + firstWeekday - 1) / 7 + 1; e.g. 31 days with firstWeekday 6 gives 36 / 7
        // + 1 = 6, and 30 days with firstWeekday 1 gives 30 / 7 + 1 = 5. Each row gets 71 scaled
        // pixels, and the width comes from super.onMeasure.
        int mNumWeeks = (CalendarUtil.getDaysInMonth(selYear, selMonth)
                + CalendarUtil.getFirstDayOfWeek(selYear, selMonth) - 1)
                / DAYS_IN_WEEK + 1;
        int themeHeight = (int) (71.0f * displayMetrics.scaledDensity) * mNumWeeks;
        setMeasuredDimension(getMeasuredWidth(), themeHeight);

    }
    private boolean isTouchDisabled() {
        return false;
    }
    /**
     * 单位化cell size
     */
    private void measureCellSize() {
        // Runs at the start of every onDraw so the cells follow the current width; onDayClicked
        // divides by these values, which stay 0 until the first draw.
        cellWidth = getMeasuredWidth() / DAYS_IN_WEEK;
        cellHeight = (int) (70.0f * displayMetrics.scaledDensity);
    }

    /**
     * Draws the days of the month with their labels and markers.
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        measureCellSize();
        int day = 1, column = 0, row = 0;
        dayGrid = new int[MAX_WEEK_ROWS][DAYS_IN_WEEK];
        int mDaysInMonth = CalendarUtil.getDaysInMonth(selYear, selMonth);
        int mFirstDayOfWeek = CalendarUtil.getFirstDayOfWeek(selYear, selMonth);
        for (int i = 0; i < mDaysInMonth; i++, day++) {
            // text label
            paint.setTextSize(daySize * displayMetrics.scaledDensity);
            String cday = "" + day;
            // The 0-based day index is shifted by the first day's column; e.g. firstWeekday 3 and
            // day 10 (i = 9) give index 11, so column 4 and row 1.
            column = (i + mFirstDayOfWeek - 1) % DAYS_IN_WEEK;
            row = (i + mFirstDayOfWeek - 1) / DAYS_IN_WEEK;
            dayGrid[row][column] = day;
            int x = (int) ((column) * cellWidth + (cellWidth - paint
                    .measureText(cday)) / 2.0f);
            // The baseline centres the glyphs vertically: half the cell height minus the midpoint
            // of ascent (negative) and descent.
            int y = (int) (row
                    * cellHeight + cellHeight / 2 - (paint.ascent() + paint
                    .descent()) / 2);


            // highlight selected day
            // if day label contains selDay text turn it white
            if (cday.equals(selDay + "") && dayHighlighted) {
                // The circle of selCircleRadius scaled pixels is centred in the selected cell.
                int left = (int) (column * cellWidth);
                int top = (int) (row * cellHeight);
                int right = (int) (column * cellWidth) + cellWidth;
                int bottom = (int) (row * cellHeight) + cellHeight;

                int centerX = (int) (left + (right - left) / 2);
                int centerY = (int) (top + (bottom - top) / 2);

                paint.setColor(selectBackgroundColor);
                canvas.drawCircle(centerX, centerY, selCircleRadius
                        * displayMetrics.scaledDensity, paint);
                weekOfYear = row + 1;
            }
            drawDayMarker(row, column, day, canvas);
            // Colour precedence is: highlighted selection, then today, then the default. Today's
            // colour applies only when today is not the selected day number and the month and year
            // match.
            // Columns 0 and 6 then override with the weekend colour unless the cell is the
            // highlighted selection. Disabled grey overrides everything.
            paint.setColor(cday.equals(selDay + "") && dayHighlighted ? selectDayColor
                    : cday.equals(todayDay + "") && todayDay != selDay
                    && todayMonth == selMonth && todayYear == selYear ? currentDayColor
                    : dayColor);
            // Points calendar at this cell's date for drawDayLabel; selMonth is 0-based, so 1 is
            // added before DateUtil2.toDate.
            calendar.setTime(DateUtil2.toDate(selYear, selMonth + 1, cday));
            if (column == 0 || column == 6) {
                if (!cday.equals(selDay + "") || !dayHighlighted) {
                    paint.setColor(Color.parseColor("#FF9933"));
                }
            }
            // With i 0-based, days 1 to disabledBefore turn grey; the next check greys the last
            // disabledAfter days, e.g. 30 days with disabledAfter 2 greys i = 28 and 29, days 29
            // and 30.
            if (disabledBefore > i) {
                paint.setColor(Color.GRAY);
            }

            if (mDaysInMonth - i <= disabledAfter) {
                paint.setColor(Color.GRAY);
            }
            canvas.drawText(cday, x, y, paint);
            drawDayLabel(canvas, column, y, cday, calendar);

            // Runs once per day, so the header texts are rewritten on every iteration and end with
            // their values after the last day.
            updateHeader();
        }
    }

    private void onDayClicked(int x, int y) {
        // Column is capped at 6 so a tap at the right edge stays in the grid. The day read from
        // dayGrid (0 for an empty cell) becomes the selection, then the view redraws and the
        // listener is told, with no date passed.
        int row = y / cellHeight, col = Math.min(x / cellWidth, DAYS_IN_WEEK - 1);
        setSelectedDate(selYear, selMonth, dayGrid[row][col]);
        invalidate();
        if (dateClickListener != null) {
            dateClickListener.onDateClick();
        }
    }
    /**
     * 更新头部信息，年月；周
     */
    private void updateHeader() {
        if (yearText != null) {
            // The month is shown 1-based.
            yearText.setText(selYear + "年" + (selMonth + 1) + "月");
        }
        if (weekText != null) {
            weekText.setText("第" + weekOfYear + "周");
        }
    }

    public interface DateClickListener {
        public void onDateClick();
    }

    public void resetToToday() {
        // Selects the construction-time today again.
        setSelectedDate(todayYear, todayMonth, todayDay);
        invalidate();
    }

    public void setHeaderViews(TextView yearText, TextView weekText) {
        // Either view may be null, since updateHeader skips a null one; the redraw is what fills
        // them in.
        this.yearText = yearText;
        this.weekText = weekText;
        invalidate();
    }

    public void nextMonth() {
        // December moves to January of the next year with the day kept. A selected last day maps
        // to the next month's last day, and other days are capped at its length: 30 April becomes
        // 31 May, 30 January 28 February in a non-leap year.
        int tmpYear = this.selYear, tmpMonth = this.selMonth, tmpDay = this.selDay;
        if (this.selMonth == 11) {
            tmpYear = this.selYear + 1;
            tmpMonth = 0;
        } else if (CalendarUtil.getDaysInMonth(selYear, selMonth) == selDay) {
            tmpMonth = this.selMonth + 1;
            tmpDay = CalendarUtil.getDaysInMonth(tmpYear, tmpMonth);
        } else {
            tmpMonth = this.selMonth + 1;
            tmpDay = Math.min(tmpDay, CalendarUtil.getDaysInMonth(tmpYear, tmpMonth));
        }
        setSelectedDate(tmpYear, tmpMonth, tmpDay);
        invalidate();
    }

    public void previousMonth() {
        // January moves to December of the previous year with the day kept; otherwise it mirrors
        // nextMonth, e.g. 30 April becomes 31 March, and 31 March becomes the last day of
        // February.
        int tmpYear = this.selYear, tmpMonth = this.selMonth, tmpDay = this.selDay;
        if (this.selMonth == 0) {
            tmpYear = this.selYear - 1;
            tmpMonth = 11;
        } else if (CalendarUtil.getDaysInMonth(selYear, selMonth) == selDay) {
            tmpMonth = this.selMonth - 1;
            tmpDay = CalendarUtil.getDaysInMonth(tmpYear, tmpMonth);
        } else {
            tmpMonth = this.selMonth - 1;
            tmpDay = Math.min(tmpDay, CalendarUtil.getDaysInMonth(tmpYear, tmpMonth));
        }
        setSelectedDate(tmpYear, tmpMonth, tmpDay);
        invalidate();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event turns the selection highlight on.
        dayHighlighted = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();

                // Counts as a tap only if the finger moved less than 10 pixels on both axes
                // between down and up.
                if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {

                    // 响应点击后计算点击时的位置
                    int initColumn = (disabledBefore + firstWeekday - 1)
                            % DAYS_IN_WEEK;
                    int initRow = (disabledBefore + firstWeekday - 1)
                            / DAYS_IN_WEEK + 1;
                    int currentRow = Math.abs(upY) / cellHeight + 1;
                    int currentColumn = Math.abs(upX) / cellWidth + 1;

                    boolean withinBorder = false;
                    if (initRow <= currentRow) {
                        if (currentRow == initRow) {
                            if (initColumn >= currentColumn) {
                                withinBorder = false;
                            } else {
                                withinBorder = true;
                            }
                        } else {
                            if (currentRow - initRow >= 1) {
                                withinBorder = true;
                            } else {
                                withinBorder = false;
                            }
                        }
                    } else
                        withinBorder = false;

                    // Now the index of the first trailing disabled day, or one past the last day
                    // when disabledAfter is 0; a tap passes only in an earlier row or an earlier
                    // column of that row. E.g. 30 days, firstWeekday 1, disabledAfter 2: index 28
                    // gives row 5, column 0, so all of row 5 is rejected while day 28 in row 4
                    // passes.
                    initColumn = (daysInMonth - disabledAfter + firstWeekday - 1)
                            % DAYS_IN_WEEK;
                    initRow = (daysInMonth - disabledAfter + firstWeekday - 1)
                            / DAYS_IN_WEEK + 1;
                    if (withinBorder) {
                        if (initRow >= currentRow) {
                            if (currentRow == initRow) {
                                if (initColumn >= currentColumn) {
                                    performClick();
                                    // The midpoint of the down and up positions picks the cell.
                                    onDayClicked((upX + downX) / 2,
                                            (upY + downY) / 2);
                                }
                            } else {
                                if (initRow - currentRow >= 1) {
                                    performClick();
                                    onDayClicked((upX + downX) / 2,
                                            (upY + downY) / 2);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    /**
     * 获得当前显示时间的yyyy年MM月
     *
     * @return
     */
    public String getStrDate() {
        // Formats currentDate, not the selected month, as the year and a two-digit month.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        String date = format.format(currentDate).toString();
        return date;
    }

    public void setDate(Date date) {
        // Selects this date as well as storing it; no redraw is requested.
        currentDate = date;
        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        this.setSelectedDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DATE));
    }

    public void setDateClick(DateClickListener dateClick) {
        this.dateClickListener = dateClick;
    }

    public void setDaysHasThingList(List<Integer> daysHasThingList) {
        // Stored as given; drawDayMarker matches its entries against day numbers of whichever
        // month is selected.
        this.daysWithThings = daysHasThingList;
    }

    public void setmCircleColor(int mCircleColor) {
        // This and the other style setters without invalidate take effect on the next draw.
        this.circleColor = mCircleColor;
    }

    public void setmCircleIsAble(Boolean mCircleIsAble) {
        // Turns the selection circle on or off and redraws.
        this.dayHighlighted = mCircleIsAble;
        invalidate();
    }

    public void setmCircleRadius(int mCircleRadius) {
        this.circleRadius = mCircleRadius;
    }

    public void setmCurrentColor(int mCurrentColor) {
        this.currentDayColor = mCurrentColor;
    }

    public void setmDayColor(int mDayColor) {
        this.dayColor = mDayColor;
    }

    public void setmDaySize(int mDaySize) {
        this.daySize = mDaySize;
    }

    public void setmSelDay(int mSelDay) {
        // Changes only the day; year and month stay, and the view redraws.
        this.selDay = mSelDay;
        invalidate();
    }

    public int getmSelDay() {
        return selDay;
    }

    public void setmSelectBGColor(int mSelectBGColor) {
        this.selectBackgroundColor = mSelectBGColor;
    }

    public void setmSelectDayColor(int mSelectDayColor) {
        this.selectDayColor = mSelectDayColor;
    }

    public int getmSelMonth() {
        return selMonth;
    }

    public int getmSelYear() {
        return selYear;
    }

}
