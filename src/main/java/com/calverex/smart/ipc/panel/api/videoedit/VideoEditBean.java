/*
 * Holds an id, a name and an audio URL. It can be built empty and filled through its setters, or
 * filled at once by the three-argument constructor. Each field stays null until it is set, and the
 * setters accept null.
 */
package com.calverex.smart.ipc.panel.api.videoedit;

/**
 * An audio track that can be laid over the edited video.
 */
public class VideoEditBean {
    private String id;
    private String name;
    private String audioUrl;

    public VideoEditBean() {
    }

    public VideoEditBean(String id, String name, String audioUrl) {
        this.id = id;
        this.name = name;
        this.audioUrl = audioUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
