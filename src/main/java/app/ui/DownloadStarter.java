package app.ui;

/**
 * Hands each chosen request to an EpgLoader that runs under the owner's progress display. verbose
 * is passed through unchanged.
 */
public final class DownloadStarter implements ResultCallback {
   public final DownloadController owner;
   public final boolean verbose;

   public DownloadStarter(DownloadController owner, boolean verbose) {
      this.owner = owner;
      this.verbose = verbose;
   }

   @Override
   public final void onResult(DownloadRequest request) {
      this.owner.runWithProgress("جارٍ تحميل دليل البرامج…", new EpgLoader(this.owner, request, this.verbose));
   }
}
