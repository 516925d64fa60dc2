/*
 * Base Glide library module whose registerComponents adds nothing, so subclasses override it to
 * register only the components they need.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;

public abstract class ComponentRegistrar extends LibraryGlideModule {

  public void registerComponents(
      @NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    // Registers nothing by default.
  }
}
