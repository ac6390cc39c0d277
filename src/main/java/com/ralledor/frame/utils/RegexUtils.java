/*
 * Pulls text out of a string with one regular expression, compiled each call as case-insensitive,
 * multiline and dot-matches-newline. The fields set by the constructors pick the pattern, an
 * optional exclusion pattern and the capture group to return. extract gives the first hit and
 * extractList gives every hit. Both trim results and log failures instead of throwing.
 */
package com.ralledor.frame.utils;

import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用正则提取工具类
 */
public class RegexUtils {
    
    private static final Log logger = Logs.get();

    /**
     * Stays null with the no-arg constructor, so Pattern.compile throws and the methods fall back
     * to "" or null.
     */
    String regex = null;

    String filterRegex = null;

    /**
     * Capture group index, 0 meaning the whole match; the three-argument constructor parses it, so
     * "1" selects the first parenthesised group.
     */
    int group = 0;

    public RegexUtils() {
    }

    public RegexUtils(String regex) {
        this.regex = regex;
    }

    public RegexUtils(String regex, String filterRegex) {
        this.regex = regex;
        this.filterRegex = filterRegex;
    }

    /**
     * A group string that is not an integer makes Integer.parseInt throw NumberFormatException
     * from here; nothing catches it.
     */
    public RegexUtils(String regex, String filterRegex, String group) {
        this.regex = regex;
        this.filterRegex = filterRegex;
        this.group = Integer.parseInt(group);
    }

    /**
     * Any failure returns "" rather than throwing: null content, a bad pattern, a group index
     * above the pattern's count, or an optional group that did not take part (trim on null).
     */
    public String extract(String content) {
        try {
            Pattern pattern = Pattern.compile(this.regex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
            Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                return matcher.group(group).trim();
            }
        } catch (Exception e) {
            logger.warn("extract error", e);
        }
        return "";
    }

    /**
     * With regex "id=(\d+)", group "1" and content "id=42; ID=7", the result is ["42", "7"], since
     * case is ignored. Adding filterRegex "7" drops the second entry, because a capture is
     * excluded only when the filter matches it in full. Any failure returns null, not an empty
     * list.
     */
    public List<String> extractList(String content) {
        try {
            List<String> list = new ArrayList<String>(256);
            Pattern pattern = Pattern.compile(this.regex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
            Matcher matcher = pattern.matcher(content);
            if (this.filterRegex != null) {
                Pattern filterPattern = Pattern.compile(this.filterRegex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
                while (matcher.find()) {
                    Matcher filterMatcher = filterPattern.matcher(matcher.group(group));
                    if(!filterMatcher.matches()){
                        list.add(matcher.group(group).trim());
                    }
                }
            } else {
                while (matcher.find()) {
                    list.add(matcher.group(group).trim());
                }
            }
            return list;
        } catch (Exception e) {
            logger.warn("extract error", e);
        }
        return null;
    }
}
