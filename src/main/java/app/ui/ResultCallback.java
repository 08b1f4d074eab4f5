/*
 * Receives one DownloadRequest result; DownloadStarter implements it.
 */
package app.ui;

public interface ResultCallback {
   void onResult(DownloadRequest request);
}
