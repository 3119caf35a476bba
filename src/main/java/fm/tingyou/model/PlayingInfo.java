/*
 * Immutable progress event; pageUrl tells listeners which spot it belongs to, so each can ignore
 * ticks for another spot.
 */
package fm.tingyou.model;

import android.graphics.Point;

/**
 * Playback progress of a spot: point.x position, point.y duration, in seconds.
 */
public class PlayingInfo {
    private final String pageUrl;
    private final Point point;

    public PlayingInfo(String pageUrl, Point point) {
        this.pageUrl = pageUrl;
        this.point = point;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public Point getPoint() {
        return point;
    }
}
