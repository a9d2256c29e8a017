/*
 * Shows the form for reporting content identified by the Report passed in the arguments: a spinner
 * offers the reason types and a text area takes a free-form reason. Pressing the toolbar's
 * complete button disables it, shows a full-screen progress dialog and posts a ReportForm built
 * from the Report and the current inputs. On success the activity is closed and a confirmation
 * toast is shown. On failure the error is logged, the dialog is dismissed and the button is
 * enabled again.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding4.widget.RxTextView;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.ReportAdapter;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.model.Report;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.ReportApi;
import com.linecorp.lineblog.network.request.ReportForm;
import com.linecorp.lineblog.util.EditTextUtil;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.view.CustomTitleToolbar;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.parceler.Parcels;

import timber.log.Timber;

public class ReportFragment extends BaseFragment {
    /**
     * Longer reason texts only get a warning message; the limit does not block submission.
     */
    private static final int REASON_MAX_CODE_POINT_COUNT = 500;

    private static final String ARG_REPORT_TYPE = "report";

    private static final String TAG_PROGRESS = "progress";

    CustomTitleToolbar toolbar;
    Spinner spinner;
    EditText reasonInputArea;

    /**
     * Created at construction, before any lifecycle callback runs.
     */
    private ReportApi reportApi = LineBlogApp.getRetrofitManager().getApi(ReportApi.class);

    private Report report;

    public static ReportFragment newInstance(final Report report) {
        final ReportFragment fragment = new ReportFragment();
        final Bundle args = new Bundle();
        // The Report is wrapped with Parceler, so it must be read back with Parcels.unwrap, as
        // onCreateView does.
        args.putParcelable(ARG_REPORT_TYPE, Parcels.wrap(report));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_report, container, false);
        ButterKnife.bind(this, view);
        // The report is only read here, so createReportForm depends on the view having been
        // created.
        final Parcelable parcelable = getArguments().getParcelable(ARG_REPORT_TYPE);
        this.report = Parcels.unwrap(parcelable);

        initToolbar();
        initSpinner();
        subscribeReasonInputArea();

        return view;
    }

    private void initToolbar() {
        toolbar.enableBackImageButton(getActivity());
        toolbar.setRightCustomButton(getString(R.string.common_complete), view -> onCompleteClick());
    }

    private void initSpinner() {
        // The spinner lists every reason type in declaration order, so VIOLENCE is the selection
        // unless the user changes it.
        final ReportAdapter adapter = new ReportAdapter(getContext(), ReportReasonType.values());
        spinner.setAdapter(adapter);
    }

    private void subscribeReasonInputArea() {
        // Each text change re-checks the length; the subscription stops at DESTROY_VIEW and errors
        // are swallowed.
        RxTextView.afterTextChangeEvents(reasonInputArea)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(
                        ignored -> EditTextUtil.validateMaxCountWithDefaultMessage(reasonInputArea,
                                REASON_MAX_CODE_POINT_COUNT),
                        ignored -> {});
    }

    void onCompleteClick() {
        showProgressDialog();
        // Results move to the main thread before the lifecycle binding and error handling because
        // both callbacks touch views; failures use the TOAST error view type.
        reportApi.createReport(createReportForm())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(ErrorHandler.handleError(
                        this, R.string.error_action_failure, ErrorHandler.ErrorViewType.TOAST))
                .subscribe(v -> {
                    dismissProgressDialog();
                    //noinspection ConstantConditions
                    getActivity().finish();
                    ToastUtil.show(this, R.string.report_success);
                }, t -> {
                    Timber.e(t, "Failed to create report.");
                    dismissProgressDialog();
                });
    }

    /**
     * Copies the type alias and target ids from the Report and pairs them with the selected
     * reason's alias and the typed description; e.g. choosing the SPAM row sends reason type
     * "spam".
     */
    private ReportForm createReportForm() {
        final ReportForm form = new ReportForm();
        final ReportReasonType type = (ReportReasonType) spinner.getSelectedItem();
        form.setType(report.getType().getAlias());
        form.setBlogName(report.getBlogName());
        form.setArticleId(report.getArticleId());
        form.setCommentId(report.getCommentId());
        form.setReasonType(type.getAlias());
        form.setReasonDescription(reasonInputArea.getText().toString());
        return form;
    }

    private void showProgressDialog() {
        // The complete button stays disabled while the request runs, so the same report is not
        // sent twice.
        toolbar.getRightTextButton().setEnabled(false);
        FullscreenProgressDialogFragment
                .newInstance(true)
                .showAllowingStateLoss(getTargetFragmentManager(), TAG_PROGRESS);
    }

    private void dismissProgressDialog() {
        toolbar.getRightTextButton().setEnabled(true);
        // The dialog is looked up by tag, so one that was never added or is already gone is simply
        // skipped.
        final DialogFragment dialog = (DialogFragment) getTargetFragmentManager().findFragmentByTag(TAG_PROGRESS);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Each reason pairs the alias sent as the reason type with the string resource for its label.
     */
    public enum ReportReasonType {
        VIOLENCE("violence", R.string.report_reason_type_violence),
        SEXUAL("sexual", R.string.report_reason_type_sexual),
        CALUMNY("calumny", R.string.report_reason_type_calumny),
        SPAM("spam", R.string.report_reason_type_spam),
        OTHER("other", R.string.report_reason_type_other);

        private int labelId;
        String alias;

        ReportReasonType(final String alias, @StringRes final int labelId) {
            this.alias = alias;
            this.labelId = labelId;
        }

        public String getAlias() {
            return alias;
        }

        public int getLabelId() {
            return labelId;
        }
    }
}
