/*
 * Holds one stream entry: id, title and category are fixed when it is built, while the other
 * fields can change and start as type live, extension mp4 and empty strings.
 */
package app.ui;

public final class DownloadRequest {
    public final String id, title, categoryId;
    public String extension = "mp4", type = "live", image = "", streamUrl = "", duration = "", rating = "";
    public long addedAt;
    public boolean hasArchive;

    public DownloadRequest(String id, String title, String categoryId) {
        this.id = id;
        this.title = title;
        this.categoryId = categoryId;
    }
}
