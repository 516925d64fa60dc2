/*
 * Deprecated interface restating Glide's GlideModule contract: applyOptions adjusts the
 * GlideBuilder before Glide is built, and registerComponents adds components to the Registry.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

@Deprecated
public interface LegacyGlideModule extends GlideModule {
  void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);

  void registerComponents(
      @NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);
}
