/*
 * Holds one fixed UUID, parsed once when the class loads, exposed both as a library-restricted
 * field and through a getter.
 */
package app.analytics;

import androidx.annotation.RestrictTo;

import java.util.UUID;

public final class SdkIdentity {
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final UUID uuid = UUID.fromString("483eec74-29f4-11ee-be56-0242ac120002");

    public static final UUID getUuid() {
        return uuid;
    }
}
