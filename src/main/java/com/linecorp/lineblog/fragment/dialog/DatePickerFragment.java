/*
 * Shows a date picker seeded with a date passed in through the fragment arguments, and reports the
 * date currently picked. newInstance packs year, month and day into the arguments bundle, onCreate
 * rebuilds a DateTime at 00:00 from them, and onCreateView pushes that date into the picker.
 * getDate reads the picker back while the view exists.
 */
package com.linecorp.lineblog.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.linecorp.lineblog.databinding.FragmentDatePickerBinding;
import com.linecorp.lineblog.model.DateTime;

/**
 * 日付を指定するFragment
 */
public class DatePickerFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back,
     * so both must use the same keys.
     */
    private static final String ARG_YEAR = "year";
    private static final String ARG_MONTH = "month";
    private static final String ARG_DAY_OF_MONTH = "dayOfMonth";

    // ViewBinding
    private FragmentDatePickerBinding binding;
    /**
     * Date read from the arguments in onCreate, with hour and minute 0; it does not change when
     * the user picks another date, since picks are only read from the view.
     */
    private DateTime dateTime;

    /**
     * Only the year, month and day are stored; the time part of date is not kept.
     */
    public static DatePickerFragment newInstance(DateTime date) {

        DatePickerFragment fragment = new DatePickerFragment();
        // Values go through the arguments bundle rather than fields so they survive the framework
        // recreating the fragment, which restores arguments but not fields.
        Bundle args = new Bundle();
        args.putInt(ARG_YEAR, date.getYear());
        // DateTime keeps the month zero-based, which is what DatePicker.updateDate expects, so it
        // is stored without conversion.
        args.putInt(ARG_MONTH, date.getMonth());
        args.putInt(ARG_DAY_OF_MONTH, date.getDayOfMonth());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            dateTime = new DateTime(getArguments().getInt(ARG_YEAR), getArguments().getInt(ARG_MONTH),
                    getArguments().getInt(ARG_DAY_OF_MONTH), 0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentDatePickerBinding.inflate(inflater, container, false);

        // 画面表示時に年月日をセットする
        binding.datePicker.updateDate(dateTime.getYear(), dateTime.getMonth(), dateTime.getDayOfMonth());

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the binding lets the view be collected while the fragment lives on, and makes
        // getDate fall back to dateTime.
        binding = null;
    }

    /**
     * 現在のdatePickerに設定されている日付を取得する
     */
    public DateTime getDate() {
        // Before onCreateView and after onDestroyView the initial date is returned.
        if (binding != null) {
            // The month stays zero-based as the picker reports it, and the time is always 00:00.
            return new DateTime(binding.datePicker.getYear(), binding.datePicker.getMonth(),
                    binding.datePicker.getDayOfMonth(), 0, 0);
        } else {
            return dateTime;
        }
    }
}
