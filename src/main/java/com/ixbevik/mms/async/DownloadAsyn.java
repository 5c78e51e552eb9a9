/*
 * Declares the empty DownloadAsyn class, which has no members.
 */
package com.ixbevik.mms.async;

public class DownloadAsyn {
}
