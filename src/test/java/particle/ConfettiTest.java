/*
 * Unit tests of the confetti emitter config and the particle update rules. The particle helper
 * builds a square at (100, y) with colour 0xFF0000, zero vectors and the given lifespan. Each test
 * steps it by 1/60 s inside a 1000 by 1000 area.
 */
package particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;

import java.util.concurrent.TimeUnit;

import model.Vec2;
import nl.dionsegijn.konfetti.core.models.Shape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfettiTest {

    private static final Rect AREA = new Rect(0, 0, 1000, 1000);

    private static Particle particle(float y, long lifespan) {
        return new Particle(new Vec2(100f, y), 0x00FF0000, 10f, 5f, Shape.Square.INSTANCE, lifespan,
                true, new Vec2(0f, 0f), new Vec2(0f, 0f), 0.9f, 1f, 1f, 1f);
    }

    @Test
    public void emitterGivesDurationAndAmountPerMs() {
        // 600 ms with an amount of 300 gives a ratio of 1/300. 1500 microseconds converts to 1 ms,
        // truncated.
        EmitterConfig config = new Emitter(600L, TimeUnit.MILLISECONDS).withAmount(300);
        assertEquals(600L, config.getDurationMillis());
        assertEquals(1f / 300, config.getAmountRatio(), 0f);
        assertEquals(1L, new Emitter(1500L, TimeUnit.MICROSECONDS).withAmount(50).getDurationMillis());
    }

    @Test
    public void particleFallsFadesAndFinishes() {
        Particle p = particle(100f, 0L);
        // With lifespan 0, one step moves the particle down and drops its alpha to 250, which
        // becomes the top byte of argb over 0xFF0000. Fifty more steps leave it dead.
        p.update(1f / 60, AREA);
        assertTrue(p.getPosition().y() > 100f);
        assertEquals(250, p.getAlpha());
        assertEquals(250 << 24 | 0xFF0000, p.getArgb());
        assertTrue(p.getVisible());
        for (int i = 0; i < 50; i++) p.update(1f / 60, AREA);
        assertTrue(p.isDead());
    }

    @Test
    public void particleBelowTheAreaDiesAtOnceAndLivesOutItsLifespan() {
        // A particle that starts below the area's bottom edge of 1000 dies on its first step
        // despite its 10 s lifespan. One inside the area keeps alpha 255 and stays alive.
        Particle below = particle(1001f, 10_000L);
        below.update(1f / 60, AREA);
        assertTrue(below.isDead());

        Particle living = particle(100f, 10_000L);
        living.update(1f / 60, AREA);
        assertEquals(255, living.getAlpha());
        assertFalse(living.isDead());
    }
}
