// Stand-in for the notice SDK (commons.StringUtils): joins strings with a separator.
package jp.quatenex.common.android.notice.commons;

public final class StringUtils {
    private StringUtils() {
    }

    public static String join(Iterable<String> items, String separator) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String item : items) {
            if (!first) {
                builder.append(separator);
            }
            builder.append(item);
            first = false;
        }
        return builder.toString();
    }
}
