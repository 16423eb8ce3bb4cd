/*
 * Presents calendar state in RecyclerView grids and optional text views, acting as the output side
 * for a CalendarInputPort. On first use, showDays and showWeeks each build their grid's adapter
 * and seven-column layout, then push the view models into it. Tapping a day cell sends its
 * position back to the calendar through pickDay, which can in turn drive further show calls. Text
 * views left null are skipped.
 */
package com.syvotro.android.calendar.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syvotro.android.calendar.CalendarInputPort;

import java.util.List;

public class RecyclerViewCalendarView implements CalendarView {

    public interface OnClickListener {
        void onClick(int position);
    }

    private CalendarInputPort calendar;
    private RecyclerView daysView;
    private TextView yearTextView;
    private TextView monthTextView;
    private TextView pickedDateTextView;
    private RecyclerView weekView;

    private DaysViewAdapter daysViewAdapter;
    private WeekViewAdapter weekAdapter;

    /**
     * Only the day grid is supplied; the year, month and picked-date labels and the week grid stay
     * null.
     */
    public RecyclerViewCalendarView(CalendarInputPort calendar, RecyclerView daysView) {
        this(calendar, daysView, null, null, null);
    }

    public RecyclerViewCalendarView(CalendarInputPort calendar, RecyclerView daysView, TextView yearTextView, TextView monthTextView, TextView pickedDateTextView) {
        // weekView stays null here, so callers using this form must not trigger showWeeks.
        this(calendar, daysView, yearTextView, monthTextView, pickedDateTextView, null);
    }

    public RecyclerViewCalendarView(CalendarInputPort calendar,
                                    RecyclerView daysView,
                                    TextView yearTextView,
                                    TextView monthTextView,
                                    TextView pickedDateTextView,
                                    RecyclerView weekView) {
        this.calendar = calendar;
        this.daysView = daysView;
        this.yearTextView = yearTextView;
        this.monthTextView = monthTextView;
        this.pickedDateTextView = pickedDateTextView;
        this.weekView = weekView;
    }

    /**
     * Built on the first call only, and needs a non-null weekView; seven columns put one weekday
     * in each cell, and auto-measure is turned off on the layout manager.
     */
    private WeekViewAdapter getWeekViewAdapter() {
        if (weekAdapter == null) {
            weekAdapter = createWeekViewAdapter();
            weekView.setAdapter(weekAdapter);
            GridLayoutManager layoutManager = new GridLayoutManager(weekView.getContext(), 7);
            layoutManager.setAutoMeasureEnabled(false);
            weekView.setLayoutManager(layoutManager);
        }
        return weekAdapter;
    }

    private DaysViewAdapter getDayViewAdapter() {
        if (daysViewAdapter == null) {
            daysViewAdapter = createDaysViewAdapter();
            // The calendar receives the raw adapter position as the day index.
            daysViewAdapter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(int position) {
                    calendar.pickDay(position);
                }
            });
            daysView.setAdapter(daysViewAdapter);
            GridLayoutManager layoutManager = new GridLayoutManager(daysView.getContext(), 7);
            layoutManager.setAutoMeasureEnabled(false);
            daysView.setLayoutManager(layoutManager);
        }
        return daysViewAdapter;
    }

    /**
     * Protected factories let subclasses supply their own adapters; the lazy getters call each one
     * once.
     */
    protected WeekViewAdapter createWeekViewAdapter() {
        return new WeekViewAdapter();
    }

    protected DaysViewAdapter createDaysViewAdapter() {
        return new DaysViewAdapter();
    }

    @Override
    public void showYear(String year) {
        if (yearTextView != null) {
            yearTextView.setText(year);
        }
    }

    @Override
    public void showMonth(String month) {
        if (monthTextView != null) {
            monthTextView.setText(month);
        }
    }

    @Override
    public void showDays(List<DayViewModel> dayViewModels) {
        getDayViewAdapter().setDayViewModels(dayViewModels);
    }

    @Override
    public void showWeeks(List<WeekDayViewModel> weekDayViewModels) {
        getWeekViewAdapter().setViewModels(weekDayViewModels);
    }

    @Override
    public void showPickedDay(String pickedYear, String pickedMonth, String pickedDay) {
        if (pickedDateTextView != null) {
            // Joins the parts with hyphens exactly as given, with no padding: "Y", "M", "D" yields
            // "Y-M-D".
            pickedDateTextView.setText(String.format("%s-%s-%s", pickedYear, pickedMonth, pickedDay));
        }
    }

}
