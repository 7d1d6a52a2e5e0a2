package com.jalmezo.jianwei.util;

import android.Manifest;

/**
 * All four are dangerous permissions that need a runtime grant on Android 6 and later.
 */
public class Constant {
    // Camera and microphone for lives and recording, storage for photos, records and downloads.
    public static String[] permissionManifest = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
}
