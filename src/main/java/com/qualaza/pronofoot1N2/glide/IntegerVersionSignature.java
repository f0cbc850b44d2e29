package com.qualaza.pronofoot1N2.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * A Glide cache signature made of one number: an image cached under one number is fetched again
 * once the number changes.
 */
public class IntegerVersionSignature implements Key {
    private final int currentVersion;

    public IntegerVersionSignature(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntegerVersionSignature && ((IntegerVersionSignature) o).currentVersion == currentVersion;
    }

    @Override
    public int hashCode() {
        return currentVersion;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putInt(currentVersion).array());
    }
}
