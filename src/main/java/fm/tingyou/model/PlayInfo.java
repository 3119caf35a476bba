package fm.tingyou.model;

/**
 * What plays: title and cover url.
 */
public class PlayInfo {
    private final String title;
    private final String covor;

    public PlayInfo(String title, String covor) {
        this.title = title;
        this.covor = covor;
    }

    public String getTitle() {
        return title;
    }

    public String getCovor() {
        return covor;
    }
}
