/*
 * Plain holder of one title's details. It is filled field by field and read by
 * MainActivity.showDetails to build the details page and its season picker.
 */
package app.ui;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Details of a movie or series as XtreamCatalog.loadDetails() reads them from get_vod_info / get_series_info.
 * Every text field is "" when the panel leaves it out. trailer is a YouTube video id.
 */
public final class VideoInfo {
    /**
     * The "" defaults let showDetails test isEmpty() without null checks.
     */
    public String plot = "", director = "", cast = "", genre = "", releaseDate = "", duration = "",
            rating = "", poster = "", backdrop = "", trailer = "";
    /**
     * Episodes by season number. The panel sends the seasons as unordered JSON keys; the TreeMap
     * keeps them ascending for the season picker. Empty for movies.
     */
    public final TreeMap<Integer, ArrayList<DownloadRequest>> seasons = new TreeMap<>();
}
