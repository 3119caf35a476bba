/*
 * Immutable query values built through Builder, which starts at page 1 with 10 per page and no
 * location. The coordinates are boxed, so an unset location stays null and is left out of the
 * request. build copies the builder's values, so later builder calls do not change an object
 * already built.
 */
package fm.tingyou.model;

import com.baidu.location.BDLocation;

import fm.tingyou.utils.TYUtil;

/**
 * Location and paging of a list request.
 */
public class SearchParams {
    private final Double lat;
    private final Double lon;
    private final int page;
    private final int perPage;

    private SearchParams(Builder b) {
        lat = b.lat;
        lon = b.lon;
        page = b.page;
        perPage = b.perPage;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public int getPage() {
        return page;
    }

    public int getPerPage() {
        return perPage;
    }

    public static class Builder {
        private Double lat;
        private Double lon;
        private int page = 1;
        private int perPage = 10;

        public Builder location(BDLocation l) {
            lat = l.getLatitude();
            lon = l.getLongitude();
            return this;
        }

        /**
         * "lat,lon"
         */
        public Builder location(String latlon) {
            // Element 0 of TYUtil.getLatLon's result becomes the latitude and element 1 the
            // longitude.
            Double[] ll = TYUtil.getLatLon(latlon);
            lat = ll[0];
            lon = ll[1];
            return this;
        }

        public Builder page(int page) {
            this.page = page;
            return this;
        }

        public Builder perPage(int perPage) {
            this.perPage = perPage;
            return this;
        }

        public SearchParams build() {
            return new SearchParams(this);
        }
    }
}
