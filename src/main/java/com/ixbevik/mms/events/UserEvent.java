/*
 * Empty marker classes used as user events, carrying no data.
 */
package com.ixbevik.mms.events;

/**
 * Events about the user
 */
public class UserEvent {

    public static class LoginEvent {
    }

    public static class LogoutEvent {

    }

    public static class SyncBoughtSong {

    }
}
