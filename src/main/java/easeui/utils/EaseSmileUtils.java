package easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把消息中的表情码（如"[微笑]"）换成对应的emoji字符
 */
public class EaseSmileUtils {
    private static final Map<String, String> EMOTICONS = new LinkedHashMap<>();

    static {
        EMOTICONS.put("[微笑]", "\uD83D\uDE0A");
        EMOTICONS.put("[大笑]", "\uD83D\uDE04");
        EMOTICONS.put("[哭]", "\uD83D\uDE22");
        EMOTICONS.put("[爱心]", "\u2764");
        EMOTICONS.put("[赞]", "\uD83D\uDC4D");
        EMOTICONS.put("[玫瑰]", "\uD83C\uDF39");
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        for (Map.Entry<String, String> e : EMOTICONS.entrySet()) {
            String code = e.getKey();
            int index = sb.toString().indexOf(code);
            while (index >= 0) {
                sb.replace(index, index + code.length(), e.getValue());
                index = sb.toString().indexOf(code, index + e.getValue().length());
            }
        }
        return sb;
    }
}
