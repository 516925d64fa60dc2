/*
 * Base Glide app module that turns on manifest module parsing and leaves GlideBuilder options
 * untouched until a subclass overrides applyOptions.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

public abstract class AppGlideModule extends ComponentRegistrar {

    public boolean isManifestParsingEnabled() {
        return true;
    }

    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }
}
