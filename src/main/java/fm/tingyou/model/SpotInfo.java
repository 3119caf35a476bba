/*
 * data may be null or empty; callers compare their page number with last_page to tell whether more
 * pages remain.
 */
package fm.tingyou.model;

import java.util.List;

/**
 * One page of spots; last_page is the number of pages.
 */
public class SpotInfo {
    private int last_page;
    private List<DataEntity> data;

    public int getLast_page() {
        return last_page;
    }

    public List<DataEntity> getData() {
        return data;
    }
}
