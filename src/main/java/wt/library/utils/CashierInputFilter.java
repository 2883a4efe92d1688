/*
 * Limits typed or pasted text to a non-negative amount with at most two decimal places and a value
 * no larger than Integer.MAX_VALUE. filter either accepts an edit by returning the source, drops
 * inserted text by returning an empty string, or keeps the old text by returning the replaced
 * range of dest.
 */
package wt.library.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入过滤的工具类
 */
public class CashierInputFilter implements InputFilter {
    Pattern mPattern;
    private static final String POINTER = ".";
    private static final String ZERO = "0";
    private static final int POINTER_LENGTH = 2;
    /**
     * 替换int类型的最大值,容错可能爆，如2100000000
     */
    private static final int MAX_VALUE = Integer.MAX_VALUE;

    public CashierInputFilter() {
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //验证删除等按键
        String sourceText = source.toString();
        //已存在的内容
        String destText = dest.toString();
        // An empty source means a deletion, and returning an empty string lets it go through.
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        Matcher matcher = mPattern.matcher(source);
        if (destText.contains(POINTER)) {
            //小数点  已存在
            if (!matcher.matches()) {
                return "";
            } else {
                //已经有小数了 在输入小数点
                if (POINTER.equals(source.toString())) {
                    return "";
                }
                //小数点后最多两位
                if ((dend - destText.indexOf(POINTER)) > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            if (!matcher.matches()) {
                //其他字符需要屏蔽  如平板的逗号
                return "";
            } else {
                //不存在 小数点 且首位输入.  则屏蔽
                if (POINTER.equals(source.toString()) && TextUtils.isEmpty(destText)) {
                    return "";
                } else if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) {
                    //已有内容为0且输入的不是点  则屏蔽
                    return "";
                }
            }
        }
        try {
            //输入后的内容（替换选中的部分）
            if (Double.parseDouble(destText.substring(0, dstart) + sourceText + destText.substring(dend)) > MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
        } catch (NumberFormatException e) {
            //不是数字 如两个小数点
            return dest.subSequence(dstart, dend);
        }
        return sourceText;
    }
}
