/*
 * Parses a comma-separated coordinate pair and appends size suffixes to a cover image URL.
 */
package fm.tingyou.utils;

import android.content.Context;

import com.orhanobut.logger.Logger;

public class TYUtil {
    public static Double[] getLatLon(String location) {
        String[] ll = location.split(",");
        Double[] latLon;
        try {
            // "30.5,120.1" gives [30.5, 120.1]; fewer than two parts or a non-number part falls
            // back to {0.0, 0.0}.
            latLon = new Double[]{Double.parseDouble(ll[0]), Double.parseDouble(ll[1])};
        } catch (Exception e) {
            Logger.e(e, "getLatLon error");
            latLon = new Double[]{0.0, 0.0};
        }
        return latLon;
    }


    /**
     * 调整封面
     */
    public static String convertCoverUrl(String cover, float h, float w, Context context) {
        // 高度
        int height = DensityUtil.dip2px(context, h);
        // 宽度
        int width = DensityUtil.dip2px(context, w);

        // Both sizes go through dip2px first; if that gives 200 and 100, the result is cover +
        // "@200h_100w".
        return cover + "@" + height + "h_" + width + "w";
    }
}
