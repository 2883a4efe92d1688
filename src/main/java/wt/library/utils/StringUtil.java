/*
 * Small text helpers for phone numbers: masking the middle digits, an all-digits check, and
 * pulling numbers out of pasted text.
 */
package wt.library.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 隐藏号码中间四位，如 138****0000；少于7位的原样返回
     */
    public static String hidePhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        // Example: 13800000000 keeps 138, then four stars, then 0000. At exactly 7 characters
        // nothing is hidden; the stars go between the first three and the last four.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 是否全为数字（不能为空）
     */
    public static boolean isNumberic(String str) {
        return !TextUtils.isEmpty(str) && str.matches("[0-9]+");
    }

    /**
     * 从粘贴的文本中取出电话号码（7到12位连续数字），每个号码一行
     */
    public static String selectNumber(String content) {
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(content)) {
            return builder.toString();
        }
        // Each maximal run of digits is one candidate, so 138-0000-0000 gives runs of 3, 4 and 4
        // digits and none is kept. Runs of 7 to 12 digits are appended, each followed by a
        // newline.
        Matcher matcher = Pattern.compile("[0-9]+").matcher(content);
        while (matcher.find()) {
            String number = matcher.group();
            if (number.length() >= 7 && number.length() <= 12) {
                builder.append(number).append("\n");
            }
        }
        return builder.toString();
    }
}
