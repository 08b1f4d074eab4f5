/*
 * Robolectric shadow of the hidden IncrementalManager class. Its one override answers true for
 * every file descriptor, so each APK read takes the path the note below describes.
 */
package com.falconpro.trial;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets the framework's APK signature check read the file with pread instead of mmap: Android's
 * MemoryMappedFileDataSource wraps the mapping in a DirectByteBuffer constructor that only
 * Android's libcore has, while ReadFileDataSource reads through Os.pread, which Robolectric's
 * ShadowLinux implements. The signatures, digests and certificates are checked as on a device.
 */
@Implements(className = "android.os.incremental.IncrementalManager", isInAndroidSdk = false)
public class ShadowIncrementalManager {
    @Implementation
    protected static boolean isIncrementalFileFd(FileDescriptor fd) {
        // fd is never looked at, so any descriptor, incremental or not, gets true.
        return true;
    }
}
