/*
 * Shows a two-tab pager, one page for the date and one for the time, to set the creation time of
 * the document held by SallyDocumentManager. The adapter seeds both pages from the document's
 * createdAt, or from the current time when it is null. Confirm combines the date and time pages
 * into a Unix timestamp and writes it back; the current-time button clears createdAt instead. Both
 * close the dialog, and onDismiss forwards to an optional DismissInterface set by the caller.
 */
package com.linecorp.lineblog.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayoutMediator;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.DialogDateTimePickerBinding;
import com.linecorp.lineblog.editor.SallyDocumentManager;
import com.linecorp.lineblog.model.DateTime;
import com.linecorp.lineblog.util.TimeUtil;

import java.util.Calendar;

public class DateTimePickerDialogFragment extends DialogFragment {
    private DialogDateTimePickerBinding binding;

    private DateTimePickerAdapter adapter;

    private DismissInterface dismissInterface;

    public void setDismissInterface(final DismissInterface dismissInterface) {
        this.dismissInterface = dismissInterface;
    }

    public static DateTimePickerDialogFragment newInstance() {
        return new DateTimePickerDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity(), R.style.DatePickerDialogTheme);
        binding = DialogDateTimePickerBinding.inflate(requireActivity().getLayoutInflater());
        dialog.setContentView(binding.getRoot());

        adapter = new DateTimePickerAdapter(this);
        binding.viewPager.setAdapter(adapter);
        // Switching pages only through the tabs keeps the pager from reacting to horizontal drags
        // inside the pickers.
        binding.viewPager.setUserInputEnabled(false); // Disable swipe
        // With two pages the limit is 1, so both pages stay created and getSelectedTime can read
        // the one that is not on screen.
        binding.viewPager.setOffscreenPageLimit(adapter.getItemCount() - 1);

        // Tab labels are the enum names, so the tabs read DATE and TIME.
        new TabLayoutMediator(binding.indicator, binding.viewPager, (tab, position) -> tab.setText(Page.valueOf(position).name())).attach();

        binding.cancel.setOnClickListener(view -> dismiss());

        binding.confirm.setOnClickListener(view -> {
            SallyDocumentManager.getDocument().setCreatedAt(getSelectedTime());
            dismiss();
        });

        binding.currentTime.setOnClickListener(view -> {
            // A null createdAt makes the adapter start from the current time the next time the
            // picker opens.
            SallyDocumentManager.getDocument().setCreatedAt(null);
            dismiss();
        });

        return dialog;
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissInterface != null) {
            dismissInterface.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Starts from the current clock, overwrites year, month and day, then hour and minute, so
     * seconds and milliseconds still come from now before conversion to a Unix timestamp.
     */
    private long getSelectedTime() {
        final Calendar calendar = Calendar.getInstance();
        for (final Page page : Page.values()) {
            switch (page) {
                case DATE:
                    final DateTime date = adapter.getDate();
                    calendar.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
                    break;

                case TIME:
                    final DateTime time = adapter.getTime();
                    calendar.set(Calendar.HOUR_OF_DAY, time.getHour());
                    calendar.set(Calendar.MINUTE, time.getMinute());
                    break;
            }
        }
        return TimeUtil.convertToUnixTimestamp(calendar.getTimeInMillis());
    }

    public interface DismissInterface {
        void onDismiss(DialogInterface dialog);
    }

    /**
     * Holds one DateTime snapshot taken at construction and passes it to both pages; months are
     * zero-based as Calendar returns them.
     */
    static class DateTimePickerAdapter extends FragmentStateAdapter {

        private final DateTime dateTime;

        private final Fragment host;

        private DatePickerFragment datePickerFragment;
        private TimePickerFragment timePickerFragment;

        public DateTimePickerAdapter(final Fragment fragment) {
            super(fragment);
            host = fragment;

            final Calendar calendar = Calendar.getInstance();
            final Long createdAt = SallyDocumentManager.getDocument().getCreatedAt();
            if (createdAt != null) {
                calendar.setTimeInMillis(TimeUtil.convertToJavaTimestamp(createdAt));
            }
            dateTime = new DateTime(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE)
            );
        }

        @Override
        public int getItemCount() {
            return Page.values().length;
        }

        @NonNull
        @Override
        public Fragment createFragment(final int position) {
            // Position 0 is the date page and any other is the time page, matching the DATE, TIME
            // order of Page.
            if (position == 0) {
                datePickerFragment = DatePickerFragment.newInstance(dateTime);
                return datePickerFragment;
            }
            timePickerFragment = TimePickerFragment.newInstance(dateTime);
            return timePickerFragment;
        }

        /**
         * The cached page is null when the fragment manager restored the page instead of calling
         * createFragment, so it is looked up among the host's child fragments.
         */
        public DateTime getDate() {
            if (datePickerFragment == null) {
                datePickerFragment = findPage(DatePickerFragment.class);
            }
            return datePickerFragment.getDate();
        }

        public DateTime getTime() {
            if (timePickerFragment == null) {
                timePickerFragment = findPage(TimePickerFragment.class);
            }
            return timePickerFragment.getTime();
        }

        // Pages restored by the fragment manager are not passed through createFragment.
        private <T extends Fragment> T findPage(final Class<T> type) {
            for (final Fragment page : host.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    return type.cast(page);
                }
            }
            // Returns null when no child fragment of the given type exists.
            return null;
        }

    }

    /**
     * Declaration order fixes tab positions; valueOf(int) indexes values(), so 0 is DATE, 1 is
     * TIME and anything else throws.
     */
    enum Page {
        DATE, TIME;

        public static Page valueOf(final int value) {
            return values()[value];
        }
    }
}
