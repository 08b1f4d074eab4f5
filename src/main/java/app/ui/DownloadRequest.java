package app.ui;

public final class DownloadRequest {
    public final String url, label, referer;
    /**
     * These defaults apply unless the caller overrides them before using the request.
     */
    public String format = "mp4", mode = "live", category = "", quality = "", origin = "", cookie = "";
    public long duration;
    public boolean autoStart;

    public DownloadRequest(String url, String label, String referer) {
        this.url = url;
        this.label = label;
        this.referer = referer;
    }
}
