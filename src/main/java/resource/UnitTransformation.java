/*
 * Identity Glide Transformation: transform returns the given resource unchanged and adds nothing
 * to the disk cache key. Because it holds no state and never touches T, one shared instance serves
 * every type parameter through getInstance.
 */
package resource;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Transformation;

import java.security.MessageDigest;

public final class UnitTransformation<T> implements Transformation<T> {
    private static final Transformation<?> INSTANCE = new UnitTransformation();

    private UnitTransformation() {}

    @NonNull
    public static <T> UnitTransformation<T> getInstance() {
        // The cast only changes the static type; every caller receives the same object.
        return (UnitTransformation<T>) INSTANCE;
    }

    @NonNull
    @Override
    public Resource<T> transform(
            @NonNull Context context,
            @NonNull Resource<T> resource,
            int outWidth,
            int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }
}
