package com.linecorp.lineblog.util;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds web URLs in text. Text starting with http:// or https:// counts as a URL up to the next
 * white space, whatever its host (e.g. localhost); anything else goes by the platform's web URL
 * pattern, which needs a domain with a top-level domain or an IP address.
 */
public class LinkUtil {

    private static final Pattern WEB_URL =
            Pattern.compile("(?i:https?://\\S+)|" + Patterns.WEB_URL.pattern());

    public static class LinkSpec {
        public String url;
    }

    /**
     * Every web URL in text, in order of appearance.
     */
    public static List<LinkSpec> extractWebUrls(String text) {
        List<LinkSpec> links = new ArrayList<>();
        if (text == null) {
            return links;
        }
        Matcher matcher = WEB_URL.matcher(text);
        while (matcher.find()) {
            LinkSpec spec = new LinkSpec();
            spec.url = matcher.group();
            links.add(spec);
        }
        return links;
    }

    /**
     * True when the whole text is one web URL.
     */
    public static boolean isWebUrl(CharSequence text) {
        return text != null && WEB_URL.matcher(text).matches();
    }
}
