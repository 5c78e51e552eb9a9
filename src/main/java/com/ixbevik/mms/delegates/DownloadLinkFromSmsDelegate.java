package com.ixbevik.mms.delegates;

/**
 * Delegate for getting the user's submitted download link
 * and starting the download of it
 */

public interface DownloadLinkFromSmsDelegate {

    // Request the user's already submitted download link for further start-downloading action
    void requestDownloadLink();

    // Use user's submitted download link to start downloading
    void startDownloadingTheLink(String downloadLink);
}
