/*
 * Queues one download with the system DownloadManager as soon as it is constructed. The file is
 * saved under fileName in the public Downloads folder, its notification stays visible after
 * completion, and a toast names the file.
 */
package co.lorrefen.study.trend1.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

/**
 * Hands the url to the system DownloadManager, saving it as fileName in the public Downloads folder.
 */
public class DownloadTask {

    public DownloadTask(Context context, String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // The constructor returns right after enqueueing; the transfer runs in the background, so
        // the toast means queued, not finished.
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        Toast.makeText(context, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
    }
}
