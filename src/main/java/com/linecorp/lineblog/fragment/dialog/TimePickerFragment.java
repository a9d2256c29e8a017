/*
 * Hosts a 24-hour TimePicker that starts at a given hour and minute and lets its owner read the
 * chosen time back. newInstance stores only the hour and minute of the DateTime in the arguments.
 * onCreate rebuilds a DateTime from them with zero for the first three fields, and onCreateView
 * applies it to the picker. getTime reads the picker while the view exists.
 */
package com.linecorp.lineblog.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.linecorp.lineblog.databinding.FragmentTimePickerBinding;
import com.linecorp.lineblog.model.DateTime;

/**
 * 時刻を指定するFragment
 */
public class TimePickerFragment extends Fragment {

    private static final String ARG_HOUR = "hour";
    private static final String ARG_MINUTE = "minute";

    // ViewBinding
    private FragmentTimePickerBinding binding;
    /**
     * Set in onCreate only when arguments exist. onCreateView reads it, so the fragment relies on
     * being created through newInstance.
     */
    private DateTime dateTime;

    public static TimePickerFragment newInstance(DateTime time) {

        TimePickerFragment fragment = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_HOUR, time.getHour());
        args.putInt(ARG_MINUTE, time.getMinute());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Only hour and minute travel through the arguments, so the date parts of the original
            // DateTime are not kept.
            dateTime = new DateTime(0,0,0, getArguments().getInt(ARG_HOUR), getArguments().getInt(ARG_MINUTE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentTimePickerBinding.inflate(inflater, container, false);

        // 画面表示時に時間と分をセットする
        binding.timePicker.setIs24HourView(true);
        binding.timePicker.setHour(dateTime.getHour());
        binding.timePicker.setMinute(dateTime.getMinute());

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        binding = null;
    }

    /**
     * 現在のtimePickerに設定されている時間を取得する
     */
    public DateTime getTime() {
        if (binding != null) {
            return new DateTime(0,0,0, binding.timePicker.getHour(), binding.timePicker.getMinute());

        } else {
            // Without a view, before onCreateView or after onDestroyView, the result is 0:00
            // rather than the initial time.
            return new DateTime(0,0,0, 0 ,0);
        }
    }
}
