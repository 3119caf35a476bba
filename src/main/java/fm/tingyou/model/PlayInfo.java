/*
 * Immutable; AudioService sends a new one on the bus for each spot it sets and keeps the latest.
 */
package fm.tingyou.model;

/**
 * What plays: title and cover url.
 */
public class PlayInfo {
    private final String title;
    private final String cover;

    public PlayInfo(String title, String cover) {
        this.title = title;
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
