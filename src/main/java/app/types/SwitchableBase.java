/*
 * Holds no state; each subclass supplies isEnabled, and callers only read it.
 */
package app.types;

/**
 * Base class with a flag that each subclass decides.
 */
public abstract class SwitchableBase {

    public abstract boolean isEnabled();
}
