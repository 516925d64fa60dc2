package app.types;

/**
 * Base class whose {@link #isEnabled()} always returns {@code true}.
 */
public abstract class AlwaysEnabledBase extends SwitchableBase {

    /**
     * Subclasses stay enabled unless they override this method again.
     */
    @Override
    public boolean isEnabled() {
        return  true;
    }

}
