/*
 * Keeps the search history and a user id as strings in the private "TINGYOU" shared preferences.
 * The history is stored as one string with entries joined by '%', so getSearchHistory and
 * setSearchHistory must use the same separator and no entry may contain '%'.
 */
package fm.tingyou.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PreferencesUtil {
    private static final String TINGYOU = "TINGYOU";
    private static final String SEARCH_HISTORY = "SEARCH_HISTORY";
    private static final String USER_ID = "USER_ID";

    public static List<String> getSearchHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TINGYOU, Context.MODE_PRIVATE);
        String sHistory = sp.getString(SEARCH_HISTORY, "");

        List<String> history;
        // No stored value gives an empty list; otherwise "a%b" splits to [a, b], copied into a
        // LinkedList because Arrays.asList is fixed-size and callers add and remove entries.
        if ("".equals(sHistory)) {
            history = new LinkedList<>();
        } else {
            String[] historys = sHistory.split("%");
            history = new LinkedList<>(Arrays.asList(historys));
        }

        return history;
    }

    public static void setSearchHistory(Context context, List<String> history) {
        StringBuilder sb = new StringBuilder();
        for (String s : history) {
            sb.append(s).append('%');
        }
        // Drops the trailing separator: [a, b] builds "a%b%" and stores "a%b"; an empty list
        // stores "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        SharedPreferences sp = context.getSharedPreferences(TINGYOU, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the next read sees the saved history.
        sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
    }

    public static void setUserId(Context context, String userId) {
        SharedPreferences sp = context.getSharedPreferences(TINGYOU, Context.MODE_PRIVATE);
        sp.edit().putString(USER_ID, userId).commit();
    }

    public static String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TINGYOU, Context.MODE_PRIVATE);
        // Returns "" when no id has been stored.
        return sp.getString(USER_ID, "");
    }
}
