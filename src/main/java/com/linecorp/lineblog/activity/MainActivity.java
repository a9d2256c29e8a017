/*
 * Hosts the app's main screen: a bottom tab bar (gnb) of five tabs drives a four-page ViewPager2
 * of fragments, and the EDITOR tab acts as a button rather than a page. Login state, toasts,
 * editor hand-off flags and the selected tab and page survive recreation through Icepick @State
 * fields. Login changes arrive over RxBus and are passed to page fragments that implement
 * AuthenticationRequired. Tab events go to fragments that implement GnbSelectListener. A
 * terms-of-service check is triggered through a BehaviorSubject on start, and a token-expiry
 * subscription lives only between onStart and onStop.
 */
package com.linecorp.lineblog.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.google.android.material.tabs.TabLayout;
import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.LoginStatusEvent;
import com.linecorp.lineblog.bus.event.NeedLoginEvent;
import com.linecorp.lineblog.bus.event.PreLoginEvent;
import com.linecorp.lineblog.databinding.ActivityMainBinding;
import com.linecorp.lineblog.explorer.fragment.ExplorerFragment;
import com.linecorp.lineblog.fragment.FeedFragment;
import com.linecorp.lineblog.fragment.GnbMyBlogFragment;
import com.linecorp.lineblog.fragment.NotificationFragment;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.fragment.dialog.InvalidTokenDialogFragment;
import com.linecorp.lineblog.fragment.dialog.PreLoginDialogFragment;
import com.linecorp.lineblog.gcm.GcmManager;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.ArticleEditResult;
import com.linecorp.lineblog.network.api.TermApi;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import icepick.Icepick;
import icepick.State;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.stream.IntStream;

import jp.quatenex.common.android.notice.LineNotice;

import timber.log.Timber;

public class MainActivity extends RxAppCompatActivity implements ToastUtil.ToastPositionAdjuster, TrackingScreen {
    private static final String INTENT_PARAM_TARGET_PAGE_NAME = "targetPageName";
    private static final String INTENT_PARAM_TOAST_MESSAGE = "toastMessage";
    private static final String INTENT_PARAM_RETRY_TOS = "retryTos";
    private static final String TAG_LOGIN_DIALOG_FOR_EDITOR = "loginDialogForEditor";
    private static final int REQUEST_CODE_OPEN_EDITOR = 100;
    public static final String ACTION_OPEN_EDITOR = MainActivity.class.getName() + ".ACTION_OPEN_EDITOR";
    public static final String ACTION_REBOOT = MainActivity.class.getName() + ".ACTION_REBOOT";

    /**
     * Index into the five-entry Tab bar, not into pages; it starts on FEED (0), which the term
     * check set up in onCreate also requires.
     */
    @State int selectedTabPosition = Tab.FEED.ordinal();

    /**
     * Index into the four pages, which differs from the tab index after EDITOR: the NOTIFICATION
     * tab is index 3 but page 2. The default 0 is FEED, so getScreen reports FEED before any tab
     * is chosen.
     */
    @State int selectedPagePosition;

    /**
     * Last login state applied to the pages; onLoggedIn and onLoggedOut compare against it so each
     * transition runs once.
     */
    @State boolean isLoggedIn = false;
    /**
     * Set when the user accepts the editor login dialog; onResume consumes it together with
     * editorShareContent and then clears both.
     */
    @State boolean openEditorAfterLogin = false;

    private Dialog playServiceErrorDialog;
    /**
     * A toast waiting for the next window focus change, kept across recreation so it is not lost.
     */
    @State CharSequence toastMessage = null;

    @State Bundle editorShareContent;

    FeaturesPagerAdapter pagerAdapter;

    @State public boolean isTosRetry = false; // Whether the terms of service dialog should be shown again

    private TermApi termApi;
    Boolean lifeCycleStart = false;

    //Rx
    BehaviorSubject<Long> _rx_checkTerm = BehaviorSubject.createDefault(0l);
    Observable<Long> rx_checkTerm = _rx_checkTerm.hide();
    Disposable disposable;
    /**
     * True from onPause until the next onStart or onResume.
     */
    Boolean nowPause = false;

    private ActivityMainBinding binding;

    /**
     * Starts the app as the launcher would; NEW_TASK is needed because the context is the
     * application, not an activity.
     */
    public static Intent launch() {
        Intent intent = new Intent(LineBlogApp.getInstance(), MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * Same as newIntent() for FEED, tagged with ACTION_REBOOT; a REBOOT login status event starts
     * it.
     */
    public static Intent reboot() {
        Intent intent = newIntent();
        intent.setAction(ACTION_REBOOT);
        return intent;
    }

    public static Intent newIntent() {
        return newIntent(Page.FEED);
    }

    public static Intent newIntent(Page pageName) {
        return newIntent(pageName, null);
    }

    /**
     * CLEAR_TOP removes activities above an existing MainActivity in the task. The page travels as
     * its enum name, which onCreate resolves through Tab.valueOf(String); this works because each
     * Page name is also a Tab name.
     */
    public static Intent newIntent(Page targetPage, CharSequence toastMessage) {
        Intent intent = new Intent(LineBlogApp.getInstance(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (targetPage != null) {
            intent.putExtra(INTENT_PARAM_TARGET_PAGE_NAME, targetPage.name());
        }

        if (toastMessage != null) {
            intent.putExtra(INTENT_PARAM_TOAST_MESSAGE, toastMessage);
        }
        return intent;
    }

    /**
     * A FEED intent carrying shareContent and ACTION_OPEN_EDITOR, which onCreate passes to
     * openEditor on a fresh start.
     */
    public static Intent newIntent(Bundle shareContent) {
        Intent intent = newIntent();
        intent.setAction(ACTION_OPEN_EDITOR);
        intent.putExtra("shareContent", shareContent);
        return intent;
    }

    /**
     * Sets no flags; onCreate reads the boolean into isTosRetry on a fresh start.
     */
    public static Intent tosBack(Boolean isTosRetry) {
        Intent intent = new Intent(LineBlogApp.getInstance(), MainActivity.class);
        intent.putExtra(INTENT_PARAM_RETRY_TOS, isTosRetry);
        return intent;
    }

    /**
     * Maps the pager position straight to a Page, so binding must be set, that is, between
     * onCreate and onDestroy.
     */
    public Page getCurrentPage() {
        return Page.valueOf(binding.container.getCurrentItem());
    }

    /**
     * Selecting a tab fires onTabSelected, or onTabReselected if it is already selected, which
     * moves the pager. A null tab or destroyed views make this a no-op.
     */
    public void selectTab(Tab tab) {
        if (tab == null) {
            return;
        }

        if (binding == null) {
            // The views are not available (not yet created or already destroyed).
            return;
        }

        // Tab bar positions follow Tab ordinals because onCreate adds one tab per Tab value, in
        // order.
        TabLayout.Tab tabItem = binding.gnb.getTabAt(tab.ordinal());
        if (tabItem != null) {
            tabItem.select();
        }
    }

    @Override
    public View getViewBelowToast() {
        return binding.gnb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login status
        if (savedInstanceState == null) {
            // Fresh start: take the current account state. On recreation the saved value is used
            // instead, and observeLoginStatus reconciles it with AccountManager.
            isLoggedIn = AccountManager.isLoggedIn();
        } else {
            // Restore state
            Icepick.restoreInstanceState(this, savedInstanceState);
        }

        termApi = LineBlogApp.getRetrofitManager().getApi(TermApi.class);

        // Refresh user information
        AccountManager.updateUserInfo();

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Initialize FiveAd
        FiveAdConfig fiveAdConfig = new FiveAdConfig(getString(R.string.adfive_app_id));
        fiveAdConfig.isTest = false;
        FiveAd.initialize(this, fiveAdConfig);

        pagerAdapter = new FeaturesPagerAdapter(this);
        // Swiping is off, so the page changes only through the tab bar.
        binding.container.setUserInputEnabled(false);
        // A limit of 3 keeps the other three pages alive beside the current one, so the tag
        // lookups "f"+index in this class can reach them.
        binding.container.setOffscreenPageLimit(Page.values().length - 1);
        binding.container.setAdapter(pagerAdapter);

        int tabSize = Tab.values().length;
        for (int i = 0; i < tabSize; ++i) {
            TabLayout.Tab tabItem = binding.gnb.newTab();

            Tab tab = Tab.valueOf(i);
            // The tab text is the Tab name, which pageOf later turns back into a Page.
            tabItem.setText(tab.name());
            tabItem.setCustomView(R.layout.gnb_item);
            View customView = tabItem.getCustomView();

            if (customView != null) {
                ImageView imageView = customView.findViewById(R.id.tab_icon);
                imageView.setImageResource(tab.getDefaultIconResId());
                if (tab == Tab.EDITOR) {
                    // The editor tab works as a button; its view is disabled for 2000 ms so quick
                    // repeat taps do not run onEditorBtnClick twice.
                    customView.setOnClickListener(view -> {
                        view.setEnabled(false);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setEnabled(true);
                            }
                        }, 2000);  // Disable clicks for 2 seconds
                        onEditorBtnClick();
                    });
                }
            }

            // Selects the saved tab while adding it; the listener is attached after this loop, so
            // this selection fires no callback.
            binding.gnb.addTab(tabItem, i == selectedTabPosition);
        }

        binding.gnb.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The text is the Tab name; pageOf returns null for EDITOR, which has no page. For
                // example, the NOTIFICATION tab (index 3) maps to page 2.
                Page page = pageOf((String) tab.getText());
                if (page == null) {
                    // 새글 작성하기 버튼 선택
                    return;
                }
                if (binding == null) {
                    // GNB 선택 이벤트 처리 중 Destroy된 경우
                    return;
                }

                // 선택된 탭 / 화면 페이지 저장
                selectedTabPosition = binding.gnb.getSelectedTabPosition();
                // Stored for Icepick and for getScreen, which sendTrackingEvent uses below.
                selectedPagePosition = page.ordinal();

                binding.container.setCurrentItem(selectedPagePosition);
                int position = binding.container.getCurrentItem();
                // FragmentStateAdapter tags each fragment "f" plus its item id, which by default
                // is the position, so this finds the fragment now shown.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + position);
                if (fragment instanceof GnbSelectListener) {
                    ((GnbSelectListener) fragment).onGnbPageSelected();
                }
                // sendTrackingEvent : GNB 화면 변경 시 페이지 id를 가지고 변경된 화면 트래킹 이벤트 전송
                sendTrackingEvent();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (binding == null) {
                    // GNB 선택 이벤트 처리 중 Destroy된 경우
                    return;
                }
                // TabLayout dispatches the unselect before selecting the new tab, so the current
                // item is still the page being left.
                int position = binding.container.getCurrentItem();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + position);
                if (fragment instanceof GnbSelectListener) {
                    ((GnbSelectListener) fragment).onGnbPageUnselected();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (binding == null) {
                    // GNB 선택 이벤트 처리 중 Destroy된 경우
                    return;
                }
                int position = binding.container.getCurrentItem();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + position);
                if (fragment instanceof GnbSelectListener) {
                    ((GnbSelectListener) fragment).onGnbPageReselected();
                }
            }
        });

        // Intent extras are applied only on a fresh start; on recreation the restored @State
        // values already hold them.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String targetPageName = intent.getStringExtra(INTENT_PARAM_TARGET_PAGE_NAME);
            if (targetPageName != null) {
                // Tab.valueOf(String) throws IllegalArgumentException for a name that is not a Tab
                // constant. The listener is attached by now, so the selection also moves the
                // pager.
                Tab tab = Tab.valueOf(targetPageName);
                selectTab(tab);
            }

            CharSequence toastMessage = intent.getCharSequenceExtra(INTENT_PARAM_TOAST_MESSAGE);
            if (toastMessage != null) {
                this.toastMessage = toastMessage;
            }

            if (ACTION_OPEN_EDITOR.equals(intent.getAction())) {
                openEditor(intent.getBundleExtra("shareContent"));
            }

            isTosRetry = intent.getBooleanExtra(INTENT_PARAM_RETRY_TOS, false);
        }

        observeLoginStatus();

        // Passes only a 1, and only while the FEED tab (index 0) is selected and the user is
        // logged in. A failed request becomes an empty stream, so the outer chain keeps running.
        // The dialog shows when the server response asks for it, and bindToLifecycle ends the
        // chain with the activity.
        rx_checkTerm.filter(ft -> selectedTabPosition == 0 && ft == 1)
                .compose(bindToLifecycle())
                .filter(ft -> AccountManager.isLoggedIn())
                .flatMap(ft -> termApi.getCheckTerm()
                        .onErrorResumeNext(throwable -> Observable.empty()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(targets -> {
                    if (targets.getData().isShow_term_of_service()) {
                        showUpdateTermDialog();
                    }
                }, e -> Timber.e(e, "Check Term failed."));

        // Records an accepted editor login dialog so onResume can open the editor once the user is
        // logged in.
        RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .ofType(PreLoginEvent.class)
                .subscribe(preLoginEvent -> {
                    AlertDialogFragment.DialogEvent event = preLoginEvent.getDialogEvent();
                    String tag = preLoginEvent.getTag();
                    if (TAG_LOGIN_DIALOG_FOR_EDITOR.equals(tag)
                            && event.getAction() == AlertDialogFragment.DialogEvent.Action.CLICK_POSITIVE) {
                        openEditorAfterLogin = true;
                        editorShareContent = preLoginEvent.getBundle();
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendTrackingEvent();
        LineNotice.showNotices(true, null);

        lifeCycleStart = true;
        nowPause = false;

        // Lives from onStart until onStop disposes it, so a token-expiry event is handled only
        // while this activity is visible. Each onStart replaces it.
        disposable = RxBus.toObservable()
                .ofType(NeedLoginEvent.class)
                .subscribe(event -> {
                    FragmentManager manager = getSupportFragmentManager();
                    // Clear user info since the token is not valid anymore
                    LineBlogApp.getAccountManager().clearUserInfo();
                    // This LOGGED_OUT broadcast also reaches this activity's own subscriber, which
                    // calls onLoggedOut and returns to FEED.
                    RxBus.send(new LoginStatusEvent(LoginStatusEvent.Status.LOGGED_OUT));
                    InvalidTokenDialogFragment.newInstance().show(manager);
                    // Commits the dialog transaction now instead of on a later main-loop pass.
                    manager.executePendingTransactions();
                });

        // Runs only while the application reports itself active; pushing 1 runs the term check set
        // up in onCreate.
        if (LineBlogApp.getInstance().getActive()) {
            if (lifeCycleStart && !nowPause) {
                lifeCycleStart = false;
                _rx_checkTerm.onNext(1L);
            } else if (isTosRetry) {
                isTosRetry = false;
                showUpdateTermDialog();

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccountManager.isLoggedIn()) {
            AccountManager accountManager = LineBlogApp.getAccountManager();
            // Store notification token
            if (GcmManager.hasPlayService(this)) {
                accountManager.registerGcm();
            } else if (!accountManager.isGooglePlayServiceCancelled()) {
                playServiceErrorDialog = GcmManager.showPlayServiceErrorDialog(this);
            }

            // The login dialog was accepted earlier, so open the editor with the content saved
            // from that dialog event.
            if (openEditorAfterLogin) {
                openEditor(editorShareContent);
            }
        }
        // Cleared on every resume, logged in or not, so a pending editor open never carries over
        // to a later resume.
        editorShareContent = null;
        openEditorAfterLogin = false;
        nowPause = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the NeedLoginEvent subscription made in onStart; the next onStart makes a new one.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null marks the views as gone; selectTab, getTabIconView and the tab listener check it.
        binding = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Shows a pending toast at most once and then clears it; any focus change, gained or lost,
        // triggers it.
        if (toastMessage != null) {
            ToastUtil.show(this, toastMessage);
            toastMessage = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (playServiceErrorDialog != null) {
            // Dismisses the Play services dialog when leaving; onResume may show a new one.
            playServiceErrorDialog.dismiss();
        }

        nowPause = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the @State fields through MainActivity$$Icepick.
        Icepick.saveInstanceState(this, outState);
    }

    private void observeLoginStatus() {
        // Catches a change that happened while this activity was not listening, such as a restored
        // isLoggedIn that differs from AccountManager; after that, the bus keeps it in step.
        boolean isLoggedIn = AccountManager.isLoggedIn();
        if (isLoggedIn != this.isLoggedIn) {
            if (isLoggedIn) {
                onLoggedIn();
            } else {
                onLoggedOut();
            }
        }

        RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .ofType(LoginStatusEvent.class)
                .subscribe(event -> {
                    switch (event.getStatus()) {
                        case LOGGED_IN:
                            onLoggedIn();
                            break;
                        case LOGGED_OUT:
                            onLoggedOut();
                            break;
                        case REBOOT:
                            // REBOOT starts a fresh MainActivity through reboot().
                            startActivity(MainActivity.reboot());
                            break;
                    }
                }, t -> {
                });
    }

    private void onReceive(ArticleEditResult result) {
        // Only a first publish, such as a draft becoming published, jumps to FEED; editing an
        // article that was already published does not.
        if (result.getCurrentStatus() == Article.Status.PUBLISHED
                && result.getPreviousStatus() != Article.Status.PUBLISHED) {
            selectTab(Tab.FEED);
        }

        CharSequence message = result.getToastMessage();
        if (message != null) {
            this.toastMessage = message;
        }
    }

    private Page pageOf(String text) {
        if (text == null) {
            return null;
        }

        // Tab.valueOf(String) throws for an unknown name. Page.valueOf(String) resolves the same
        // name because every Page name is also a Tab name.
        Tab tab = Tab.valueOf(text);
        return tab == Tab.EDITOR ? null : Page.valueOf(text);
    }

    /**
     * The isLoggedIn guard makes repeated LOGGED_IN events act once. The range 0..3 covers the
     * four page tags "f0" to "f3", and pages not yet created are skipped.
     */
    private synchronized void onLoggedIn() {
        if (isLoggedIn) {
            return;
        }

        isLoggedIn = true;

        // 페이지별로 알맞은 화면을 표시한다.
        IntStream.range(0, 4).forEach(index -> {
            String tag = "f" + index;
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment instanceof AuthenticationRequired) {
                ((AuthenticationRequired) fragment).showAuthenticatedScreen();
            }
        });
    }

    private synchronized void onLoggedOut() {
        if (!isLoggedIn) {
            return;
        }

        isLoggedIn = false;

        // Logging out always returns to FEED before the pages switch to guest views.
        selectTab(Tab.FEED);
        // 페이지별로 알맞은 화면을 표시한다.
        IntStream.range(0, 4).forEach(index -> {
            String tag = "f" + index;
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment instanceof AuthenticationRequired) {
                ((AuthenticationRequired) fragment).showGuestScreen();
            }
        });
    }

    /**
     * Editor tab tap: runs openEditor, then tells the page fragment now shown about the tap.
     */
    private void onEditorBtnClick() {
        openEditor();

        int position = binding.container.getCurrentItem();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + position);
        if (fragment instanceof GnbSelectListener) {
            ((GnbSelectListener) fragment).onGnbEditorTabClicked();
        }
    }

    private void openEditor() {
        openEditor(null);
    }

    /**
     * Shows the service_terminated_cannot_function string as a toast.
     */
    private void openEditor(Bundle shareContent) {
        ToastUtil.show(this, R.string.service_terminated_cannot_function);
    }

    private void showLoginDialogForEditor(Bundle shareContent) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        PreLoginDialogFragment.showLoginDialog(fragmentManager, TAG_LOGIN_DIALOG_FOR_EDITOR, shareContent);
    }

    /**
     * Swaps in the badge drawable. badgeIconResId is 0 for tabs built with one resource, so only
     * NOTIFICATION changes.
     */
    public void showBadge(Tab tab) {
        ImageView iconView = getTabIconView(tab);
        if (iconView != null) {
            if (tab.getBadgeIconResId() != 0) {
                iconView.setImageResource(tab.getBadgeIconResId());
            }
        }
    }

    /**
     * Puts back the normal selector icon.
     */
    public void clearBadge(Tab tab) {
        ImageView iconView = getTabIconView(tab);
        if (iconView != null) {
            iconView.setImageResource(tab.getDefaultIconResId());
        }
    }

    @Nullable
    private ImageView getTabIconView(Tab tab) {
        if (binding == null) {
            return null;
        }

        TabLayout.Tab tabItem = binding.gnb.getTabAt(tab.ordinal());
        if (tabItem == null) {
            return null;
        }

        View customView = tabItem.getCustomView();
        if (customView == null) {
            return null;
        }

        ImageView iconView = customView.findViewById(R.id.tab_icon);
        return iconView;
    }

    @Override
    public Screen getScreen() {
        // Page.valueOf throws for a position outside 0..3; each Page has a case below.
        Page page = Page.valueOf(selectedPagePosition);
        switch (page) {
            case EXPLORER:
                return Screen.EXPLORER;
            case FEED:
                return Screen.FEED;
            case NOTIFICATION:
                return Screen.NOTIFICATION;
            case MY_BLOG:
                return Screen.BLOG_TOP_SELF;
        }
        return null;
    }

    private void sendTrackingEvent() {
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    /**
     * Method showing an update request dialog if the Terms of Service is updated.
     */
    private void showUpdateTermDialog() {
        // The dialog cannot be dismissed by touching outside it. OK opens TermActivity. A cancel
        // pushes 1 again, so the check repeats and the dialog returns while the FEED tab is
        // selected and the server still asks for it.
        AlertDialogFragment dialog = new AlertDialogFragment.Builder(this)
                .setMessage(R.string.update_term)
                .setPositiveButton(R.string.common_ok)
                .setCanceledOnTouchOutside(false)
                .create();

        dialog.getDialogEventObservable()
                .subscribe(event -> {
                    switch (event.getAction()) {
                        case CLICK_POSITIVE:
                            Intent intent = TermActivity.newIntent();
                            startActivity(intent);
                            break;
                        case CANCEL:
                            _rx_checkTerm.onNext(1L);
                            break;
                    }
                }, e -> {
                });
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Builds one fragment per Page, in Page order, for an item count of 4.
     */
    public class FeaturesPagerAdapter extends FragmentStateAdapter {
        private boolean ready = false;

        public FeaturesPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        public boolean isReady() {
            return ready;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each Page value has a case, so positions 0..3 never reach the default branch.
            switch (Page.valueOf(position)) {
                case FEED:
                    return FeedFragment.newInstance();
                case EXPLORER:
                    return ExplorerFragment.newInstance();
                case NOTIFICATION:
                    return NotificationFragment.newInstance();
                case MY_BLOG:
                    return GnbMyBlogFragment.newInstance();
                default:
                    return null;
            }
        }

        @Override
        public int getItemCount() {
            return Page.values().length;
        }
    }

    /**
     * Implemented by page fragments to hear tab events; each call goes to the fragment shown at
     * that moment.
     */
    public interface GnbSelectListener {
        void onGnbPageSelected();

        void onGnbPageUnselected();

        void onGnbPageReselected();

        void onGnbEditorTabClicked();
    }

    /**
     * Page fragments that implement this are switched between signed-in and guest views when the
     * login state changes.
     */
    public interface AuthenticationRequired {
        void showAuthenticatedScreen();

        void showGuestScreen();
    }

    /**
     * Pager page order; the positions are the ordinals.
     */
    public enum Page {
        FEED,
        EXPLORER,
        NOTIFICATION,
        MY_BLOG;

        /**
         * Plain array lookup: positions 0..3 are valid, and any other position throws
         * ArrayIndexOutOfBoundsException.
         */
        public static Page valueOf(int position) {
            return Page.values()[position];
        }
    }

    /**
     * Tab bar order, with one more entry than Page: EDITOR at index 2 shifts NOTIFICATION and
     * MY_BLOG one place against their pages.
     */
    public enum Tab {
        FEED(R.drawable.ic_tab_feed_selector),
        EXPLORER(R.drawable.ic_tab_explorer_selector),
        EDITOR(R.drawable.ic_tab_editor_selector),
        NOTIFICATION(R.drawable.ic_tab_notification_selector, R.drawable.ic_tab_notification_with_badge_selector),
        MY_BLOG(R.drawable.ic_tab_my_blog_selector);

        int defaultIconResId;
        /**
         * Stays 0 unless the two-argument constructor is used.
         */
        int badgeIconResId;

        Tab(int defaultIconResId) {
            this.defaultIconResId = defaultIconResId;
        }

        Tab(int defaultIconResId, int badgeIconResId) {
            this(defaultIconResId);
            this.badgeIconResId = badgeIconResId;
        }

        public int getDefaultIconResId() {
            return defaultIconResId;
        }

        public int getBadgeIconResId() {
            return badgeIconResId;
        }

        /**
         * Plain array lookup: positions 0..4 are valid.
         */
        public static Tab valueOf(int position) {
            return Tab.values()[position];
        }
    }

    /**
     * As a field initializer, the launcher is registered during construction, before the activity
     * is started, which registerForActivityResult requires. Only RESULT_OK results are parsed and
     * handed to onReceive.
     */
    ActivityResultLauncher<Intent> openEditorResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // Handle the editor result
        int resultCode = result.getResultCode();
        Intent data = result.getData();

        if (resultCode == Activity.RESULT_OK) {
            ArticleEditResult articleEditResult = SallyEditorActivity.parseEditResult(data);
            onReceive(articleEditResult);
        }
    });
}
