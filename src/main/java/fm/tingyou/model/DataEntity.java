/*
 * Serializable, so a spot can travel in an intent extra, as AudioService's CMD_PLAY reads it; Gson
 * fills the fields from JSON keys of the same names.
 */
package fm.tingyou.model;

import java.io.Serializable;

/**
 * A spot in a list answer; distance in metres from the request's location.
 */
public class DataEntity implements Serializable {
    private String page_url;
    private String title;
    private String address;
    private String cover;
    /**
     * The text form "lat,lon" that SearchParams.Builder.location(String) takes.
     */
    private String latlon;
    private int distance;

    public String getPage_url() {
        return page_url;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getCover() {
        return cover;
    }

    public String getLatlon() {
        return latlon;
    }

    public int getDistance() {
        return distance;
    }
}
