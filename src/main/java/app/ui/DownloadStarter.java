package app.ui;

/**
 * Hands each chosen request to an EpgLoader that runs under the owner's progress display. archiveOnly
 * is passed through unchanged.
 */
public final class DownloadStarter implements ResultCallback {
   public final DownloadController owner;
   public final boolean archiveOnly;

   public DownloadStarter(DownloadController owner, boolean archiveOnly) {
      this.owner = owner;
      this.archiveOnly = archiveOnly;
   }

   @Override
   public final void onResult(DownloadRequest request) {
      this.owner.runWithProgress("جارٍ تحميل دليل البرامج…", new EpgLoader(this.owner, request, this.archiveOnly));
   }
}
