// Stand-in for the notice SDK (model.LineNoticePhase): the service phase.
package jp.quatenex.common.android.notice.model;

public enum LineNoticePhase {
    RELEASE;

    /** The phase of that name, or RELEASE for an unknown or missing name. */
    public static LineNoticePhase safetyValueOf(String name) {
        if (name != null) {
            for (LineNoticePhase phase : values()) {
                if (phase.name().equalsIgnoreCase(name.trim())) {
                    return phase;
                }
            }
        }
        return RELEASE;
    }
}
