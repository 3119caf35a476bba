/*
 * Serializable, so it can travel in the CMD_PLAY intent; AudioService plays audio_url and uses
 * title instead of the list entry's title when it is not null.
 */
package fm.tingyou.model;

import java.io.Serializable;

/**
 * A spot's page: its audio and its text.
 */
public class SpotDetail implements Serializable {
    private String title;
    private String audio_url;
    private String source_id;
    private String content;
    private String image_text;

    public String getTitle() {
        return title;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getSource_id() {
        return source_id;
    }

    public String getContent() {
        return content;
    }

    public String getImage_text() {
        return image_text;
    }
}
