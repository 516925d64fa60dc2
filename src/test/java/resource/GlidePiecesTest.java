/*
 * Checks small Glide pieces: a resource that wraps a value and reports a size of 1, a
 * transformation that hands back the same resource and shares one instance across types, and an
 * app module whose option and component hooks are reached. The module test calls both hooks
 * directly and records the order in which they ran.
 */
package resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;

import java.util.ArrayList;
import java.util.List;

import app.glide.AppGlideModule;
import app.glide.LegacyGlideModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GlidePiecesTest {

    @Test
    public void simpleResourceAndUnitTransformation() {
        Resource<String> resource = new SimpleResource<>("card");
        assertEquals("card", resource.get());
        assertEquals(String.class, resource.getResourceClass());
        assertEquals(1, resource.getSize());
        UnitTransformation<String> identity = UnitTransformation.getInstance();
        // transform returns its input even with a null context and any width and height.
        // getInstance gives the same object whether it is asked for String or Integer.
        assertSame(resource, identity.transform(null, resource, 10, 10));
        assertSame(identity, UnitTransformation.<Integer>getInstance());
    }

    @Test
    public void modulesPlugIntoGlideTypes() {
        List<String> calls = new ArrayList<>();
        AppGlideModule module = new AppGlideModule() {
            @Override
            public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
                calls.add("options");
            }

            @Override
            public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
                calls.add("components");
            }
        };
        module.applyOptions(null, new GlideBuilder());
        ((LibraryGlideModule) module).registerComponents(null, null, null);
        assertEquals(List.of("options", "components"), calls);
        // The anonymous module leaves manifest parsing enabled, and LegacyGlideModule is a
        // GlideModule.
        assertTrue(module.isManifestParsingEnabled());
        assertTrue(GlideModule.class.isAssignableFrom(LegacyGlideModule.class));
    }
}
