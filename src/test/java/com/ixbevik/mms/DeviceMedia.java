/*
 * Fakes the device's MediaStore and DownloadManager for Robolectric tests. query and delete walk
 * external storage on every call and treat each .m4a, .mp3 or .wav file as an audio row. The ids
 * map gives each path an id and keeps it across calls until the row is deleted. finishDownloads
 * stands in for the download service: it fetches each unfinished request into its destination
 * file, marks it successful and broadcasts ACTION_DOWNLOAD_COMPLETE. install must run before the
 * app queries MediaStore.AUTHORITY.
 */
package com.ixbevik.mms;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's media side, as a device has it: a MediaStore whose audio rows are the files under
 * external storage (as the media scanner lists them), and a DownloadManager that fetches what was queued.
 */
public class DeviceMedia extends ContentProvider {

    /**
     * Maps a file path to its row id in first-seen order. delete drops the entry, so a file
     * written again later gets a new, higher id from next.
     */
    private final Map<String, Long> ids = new LinkedHashMap<>();
    private long next = 1;

    /** Registers the media store for the current test's application. */
    public static void install() {
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** Fetches each queued download into its destination, marks it successful and broadcasts the completion. */
    public static void finishDownloads(Context context) throws IOException {
        ShadowDownloadManager dm = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // Requests are looked up by ids counted from 0 up to getRequestCount() - 1.
        for (long id = 0; id < dm.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest r = shadowOf(dm.getRequest(id));
            // Skipping finished requests lets this be called more than once without fetching or
            // broadcasting a download again.
            if (r.getStatus() == DownloadManager.STATUS_SUCCESSFUL) continue;
            File to = new File(r.getDestination().getPath());
            // Creates the destination folder, since Files.copy fails when the parent directory is
            // missing.
            to.getParentFile().mkdirs();
            try (InputStream in = new URL(r.getUri().toString()).openStream()) {
                Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The status is set before the broadcast, so a receiver that checks the request when
            // the broadcast arrives sees it as successful.
            r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The audio files under external storage, picked by "_data LIKE ?", "_data=?" or the URI's id. */
    private List<File> rows(Uri uri, String selection, String[] args) {
        List<File> files = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), files);
        files.removeIf(f -> {
            // Every scanned file gets an id here, before any filtering, so ids don't depend on the
            // query; if the first scan finds a.m4a then b.mp3, they get 1 and 2.
            long id = ids.computeIfAbsent(f.getPath(), p -> next++);
            // Only a URI with five or more path segments is matched by id, taken from its last
            // segment by ContentUris.parseId; shorter URIs fall through to the selection.
            if (uri.getPathSegments().size() > 4) return id != ContentUris.parseId(uri);
            // With no selection every scanned file is a row.
            if (selection == null) return false;
            // Only the first argument is read; the selection text is only checked for the word
            // LIKE.
            String arg = args[0];
            // For LIKE, every % is removed and the rest is used as a path prefix, so
            // "/x/IxbeVik/%" keeps every file under /x/IxbeVik/. Any other selection needs an
            // exact path match.
            return selection.contains("LIKE") ? !f.getPath().startsWith(arg.replace("%", "")) : !f.getPath().equals(arg);
        });
        return files;
    }

    private static void scan(File dir, List<File> into) {
        File[] list = dir.listFiles();
        // listFiles gives null for a missing or unreadable directory; that branch is then skipped.
        if (list == null) return;
        for (File f : list) {
            // The pattern must match the whole name and is case-sensitive, so "a.M4A" is not
            // listed.
            if (f.isDirectory()) scan(f, into);
            else if (f.getName().matches(".*\\.(m4a|mp3|wav)")) into.add(f);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The projection and sortOrder are ignored; every cursor has these five columns, in scan
        // order.
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST});
        for (File f : rows(uri, selection, args)) {
            String name = f.getName();
            // The id comes from the map that rows just filled. The title is the name without its
            // extension: "Morning Rain.m4a" gives "Morning Rain". The scan pattern guarantees a
            // dot, so lastIndexOf is never -1.
            c.addRow(new Object[]{ids.get(f.getPath()), f.getPath(), name, name.substring(0, name.lastIndexOf('.')), "<unknown>"});
        }
        return c;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = 0;
        for (File f : rows(uri, selection, args)) {
            // Counts only files actually removed, but the id is dropped even when delete fails.
            if (f.delete()) n++;
            ids.remove(f.getPath());
        }
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
