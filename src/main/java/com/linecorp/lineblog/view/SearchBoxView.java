/*
 * Search bar that offers its debounced, trimmed text to callers as an Observable. It shows a clear
 * icon only while there is input and forwards the cancel button to an optional listener. The
 * constructor inflates the layout, binds the child views and builds the stream. The stream is
 * cold, so text watching starts only when a caller subscribes. Bindings are released on detach and
 * re-created on the next attach.
 */
package com.linecorp.lineblog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding4.widget.RxTextView;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.util.BlogTextUtil;
import com.linecorp.lineblog.util.TouchDelegateUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SearchBoxView extends LinearLayout {

    private Unbinder unbinder;

    EditText searchEditText;
    AppCompatImageView deleteIcon;
    TextView cancelBtn;

    private OnCancelListener onCancelListener;
    private Observable<String> searchObservable;

    public Observable<String> getSearchObservable() {
        return searchObservable;
    }

    public SearchBoxView(Context context) {
        this(context, null);
    }

    public SearchBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.search_box, this);
        unbinder = ButterKnife.bind(this);

        // Clear버튼의 터치 영역을 넓힌다.
        TouchDelegateUtil.setTouchDelegate(this,
                                           deleteIcon,
                                           getResources().getDimensionPixelSize(R.dimen.delete_icon_touch_margin));

        // debounce waits until typing has paused for 300 ms, so typing "abc" quickly yields one
        // emission of the final text; the timer fires off the main thread, hence observeOn before
        // the icon is touched.
        searchObservable = RxTextView.textChanges(searchEditText)
                                     .debounce(300, TimeUnit.MILLISECONDS)
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .map(textView -> {
                                         // 입력 여부에 따라 Clear버튼 표시 전환
                                         if (textView.length() > 0) {
                                             deleteIcon.setVisibility(VISIBLE);
                                         } else {
                                             deleteIcon.setVisibility(GONE);
                                         }
                                         // Visibility uses the raw length, so input of only spaces
                                         // still shows the clear icon even though the trimmed
                                         // keyword may be empty.
                                         String keyword = BlogTextUtil.trimSpace(textView.toString());
                                         Timber.d("keyword %s,", keyword);
                                         return keyword;
                                     });
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onDeleteClick() {
        // Clearing the text feeds an empty value through the stream, which hides the icon after
        // the debounce.
        searchEditText.setText(null);
    }

    public void onCancelBtnClick() {
        if (onCancelListener != null) {
            onCancelListener.onCancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor's binding is still in place on the first attach; a new one is made only
        // after a detach has cleared it.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this the bound fields are null until the view is attached again.
        unbinder.unbind();
        unbinder = null;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setSearchText(CharSequence text) {
        searchEditText.setText(text);
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
