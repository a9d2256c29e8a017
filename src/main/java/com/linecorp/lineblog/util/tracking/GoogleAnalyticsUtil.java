/*
 * Sends screen views and click events to Firebase Analytics through one static FirebaseAnalytics
 * instance. init must run before any send method, since they all use that instance. Screen views
 * are logged under the screen's name, and clicks are logged as the SELECT_CONTENT event with
 * category, action and an optional label packed into standard Firebase parameter keys. ClickEvent
 * holds one click so it can be passed along, including through a Parcel, and sent later via
 * sendClickEvent.
 */
package com.linecorp.lineblog.util.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.linecorp.lineblog.AccountManager;

import org.parceler.Parcel;

import timber.log.Timber;

public class GoogleAnalyticsUtil {

    /**
     * Set by init and read by every send method.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    private static final String MEMBER = "member";
    private static final String GUEST = "guest";
    private static final int DIMENSION_INDEX_MEMBER = 1;
	public static synchronized void init(Context context) {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
	}

    /**
     * Nothing is sent when screen or activity is null or the activity's local class name is null;
     * otherwise both the event name and the SCREEN_NAME value are the screen name, e.g. "article".
     */
    public static void sendViewEvent(Screen screen, Activity activity) {
        if (screen != null && activity != null) {
            Timber.d("send view event. screenName: %s", screen.screenName);

            Bundle bundle = new Bundle();
            String localClassName = activity.getLocalClassName();
            if (localClassName == null) {
                return;
            }
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, localClassName);

            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen.screenName);
            mFirebaseAnalytics.logEvent(screen.screenName, bundle);
        } else {
            Timber.d("screen or activity was null");
        }


    }

    /**
     * categoryName is the string sent in the ITEM_NAME parameter, e.g. ARTICLE_COMMENT sends
     * "article.comment".
     */
    public enum Category {
        SIGNUP("signup"),
        FEED("feed"),
        ARTICLE("article"),
        ARTICLE_COMMENT("article.comment"),
        PUSH_NOTIFICATION("pushNotification"),
        FIRST_RECOMMEND_BLOG("firstRecommendBlog");

        String categoryName;

        Category(String categoryName) {
            this.categoryName = categoryName;
        }
    }

    /**
     * actionName is the string sent in the TRANSACTION_ID parameter, e.g. OPEN_APP sends
     * "openApp".
     */
    public enum Action {
        SIGNUP("signup"),
        REBLOG("reblog"),
        REPLY("reply"),
        OPEN_APP("openApp"),
        SKIP("skip"),
        NEXT("next"),
        FIRST_RECOMMEND_BLOG("firstRecommendBlog")
        ;

        String actionName;

        Action(String actionName) {
            this.actionName = actionName;
        }
    }

    public static void sendClickEvent(ClickEvent event) {
        sendClickEvent(event.category, event.action, event.label);
    }

    /**
     * Same as the three-argument form with no label, so LEVEL_NAME is left out of the event.
     */
    public static void sendClickEvent(Category category, Action action) {
    	sendClickEvent(category, action, null);
	}
    
    /**
     * If either category or action is null nothing is logged; a null or empty label is omitted
     * rather than sent as an empty value.
     */
    public static void sendClickEvent(Category category, Action action, String label) {
        if (action != null && category != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, category.categoryName);

            bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, action.actionName);
            
            if (!TextUtils.isEmpty(label)) {
                bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, label);
            }

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }
    
    /**
     * Gives "member" while an account is logged in and "guest" otherwise.
     */
    private static String getMemberDimensionValue() {
        String memberDimensionValue;
        if (AccountManager.isLoggedIn()) {
            memberDimensionValue = MEMBER;
        } else {
            memberDimensionValue = GUEST;
        }
        return memberDimensionValue;
    }

    /**
     * Fields are package-private so the Parcelable wrapper in this package can read and set them
     * directly, and the no-argument constructor is the one that wrapper calls when reading from a
     * Parcel.
     */
    @Parcel
    public static class ClickEvent {
        Category category;
        Action action;
        String label;

        public ClickEvent(Category category, Action action, String label) {
            this.category = category;
            this.action = action;
            this.label = label;
        }

        public ClickEvent() {
            // nop.
        }

        public Category getCategory() {
            return this.category;
        }

        public Action getAction() {
            return this.action;
        }

        public String getLabel() {
            return this.label;
        }

        public void setCategory(Category category) {
            this.category = category;
        }

        public void setAction(Action action) {
            this.action = action;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * equals calls this on the other object, so both sides must accept each other as
         * ClickEvent before any field is compared.
         */
        protected boolean canEqual(Object other) {
            return other instanceof ClickEvent;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof ClickEvent)) {
                return false;
            }
            ClickEvent other = (ClickEvent) o;
            if (!other.canEqual(this)) {
                return false;
            }
            Category thisCategory = getCategory();
            Category otherCategory = other.getCategory();
            if (thisCategory == null ? otherCategory != null : !thisCategory.equals(otherCategory)) {
                return false;
            }
            Action thisAction = getAction();
            Action otherAction = other.getAction();
            if (thisAction == null ? otherAction != null : !thisAction.equals(otherAction)) {
                return false;
            }
            String thisLabel = getLabel();
            String otherLabel = other.getLabel();
            if (thisLabel == null ? otherLabel != null : !thisLabel.equals(otherLabel)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Each field is folded in as result * 59 plus its hash, with 43 for null; three null
            // fields give ((1*59+43)*59+43)*59+43 = 357642.
            final int prime = 59;
            int result = 1;
            Category thisCategory = getCategory();
            result = result * prime + (thisCategory == null ? 43 : thisCategory.hashCode());
            Action thisAction = getAction();
            result = result * prime + (thisAction == null ? 43 : thisAction.hashCode());
            String thisLabel = getLabel();
            result = result * prime + (thisLabel == null ? 43 : thisLabel.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "GoogleAnalyticsUtil.ClickEvent(category=" + getCategory() + ", action=" + getAction()
                    + ", label=" + getLabel() + ")";
        }
    }
}
