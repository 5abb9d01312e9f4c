/*
 * Holds the settings a caller builds for capture: the app ID and server URL fixed at construction,
 * plus flags, a timeout, a text sanitizer and tag lists that start at the defaults set on the
 * fields. Each setter only replaces its field, so values are stored exactly as given, including
 * null lists. The tag getters return the stored list itself, so changes a caller makes to that
 * list show in later reads.
 */
package com.bravemex.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings built by the caller. serverURL is the image upload server's base URL.
 */
public class Configuration {
    private final String appID;
    private final String serverURL;
    private boolean reduceViewCaptureBandwidthWhenIdle = false;
    private boolean enableAsyncImageUpload = false;
    private boolean hardwareBitmapCaptureEnabled = false;
    /**
     * Defaults to 1000 ms, one second, in the unit the getter documents.
     */
    private long viewCaptureTimeoutThreshold = 1000;
    private boolean captureRedactedViewTouches = false;
    /**
     * NONE by default, so recorded text is not sanitized unless EXCLUDED is set.
     */
    private BraveMex.SanitizerType textSanitizer = BraveMex.SanitizerType.NONE;
    /**
     * Both tag lists start empty; their setters replace the whole list rather than adding to it.
     */
    private List<Object> redactionTags = new ArrayList<>();
    private List<Object> allowTags = new ArrayList<>();
    /**
     * Persistence, capture V2 and local image hash persistence are on by default; the flags above
     * are off.
     */
    private boolean persistenceEnabled = true;
    private boolean enableViewCaptureV2 = true;
    private boolean enableLocalImageHashPersistence = true;

    /**
     * Neither argument is checked, so a null is kept and returned by its getter.
     */
    public Configuration(String appID, String serverURL) {
        this.appID = appID;
        this.serverURL = serverURL;
    }

    public String getAppID() {
        return appID;
    }

    public String getServerURL() {
        return serverURL;
    }

    public boolean shouldReduceViewCaptureBandwidthWhenIdle() {
        return reduceViewCaptureBandwidthWhenIdle;
    }

    public void setReduceViewCaptureBandwidthWhenIdle(boolean reduceViewCaptureBandwidthWhenIdle) {
        this.reduceViewCaptureBandwidthWhenIdle = reduceViewCaptureBandwidthWhenIdle;
    }

    public boolean getEnableAsyncImageUpload() {
        return enableAsyncImageUpload;
    }

    public void setEnableAsyncImageUpload(boolean enableAsyncImageUpload) {
        this.enableAsyncImageUpload = enableAsyncImageUpload;
    }

    public boolean isHardwareBitmapCaptureEnabled() {
        return hardwareBitmapCaptureEnabled;
    }

    public void setHardwareBitmapCaptureEnabled(boolean hardwareBitmapCaptureEnabled) {
        this.hardwareBitmapCaptureEnabled = hardwareBitmapCaptureEnabled;
    }

    /**
     * In milliseconds.
     */
    public long getViewCaptureTimeoutThreshold() {
        return viewCaptureTimeoutThreshold;
    }

    public void setViewCaptureTimeoutThreshold(long viewCaptureTimeoutThreshold) {
        this.viewCaptureTimeoutThreshold = viewCaptureTimeoutThreshold;
    }

    public boolean getCaptureRedactedViewTouches() {
        return captureRedactedViewTouches;
    }

    public void setCaptureRedactedViewTouches(boolean captureRedactedViewTouches) {
        this.captureRedactedViewTouches = captureRedactedViewTouches;
    }

    public BraveMex.SanitizerType getTextSanitizer() {
        return textSanitizer;
    }

    public void setTextSanitizer(BraveMex.SanitizerType textSanitizer) {
        this.textSanitizer = textSanitizer;
    }

    public List<Object> getRedactionTags() {
        return redactionTags;
    }

    public void setRedactionTags(List<Object> redactionTags) {
        this.redactionTags = redactionTags;
    }

    public List<Object> getAllowTags() {
        return allowTags;
    }

    public void setAllowTags(List<Object> allowTags) {
        this.allowTags = allowTags;
    }

    public boolean isPersistenceEnabled() {
        return persistenceEnabled;
    }

    public void setPersistenceEnabled(boolean persistenceEnabled) {
        this.persistenceEnabled = persistenceEnabled;
    }

    public boolean getEnableViewCaptureV2() {
        return enableViewCaptureV2;
    }

    public void setEnableViewCaptureV2(boolean enableViewCaptureV2) {
        this.enableViewCaptureV2 = enableViewCaptureV2;
    }

    public boolean getEnableLocalImageHashPersistence() {
        return enableLocalImageHashPersistence;
    }

    public void setEnableLocalImageHashPersistence(boolean enableLocalImageHashPersistence) {
        this.enableLocalImageHashPersistence = enableLocalImageHashPersistence;
    }
}
