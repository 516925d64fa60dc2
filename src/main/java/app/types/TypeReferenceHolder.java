/*
 * Holds one UserDataKey typed to AlwaysEnabledBase, created as an anonymous subclass at class
 * load. The getter returns that same instance on every call.
 */
package app.types;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;
import org.jetbrains.annotations.NotNull;

public final class TypeReferenceHolder {
	@NotNull
	private static final CallableDescriptor.UserDataKey<AlwaysEnabledBase> TYPE_REFERENCE = new CallableDescriptor.UserDataKey<AlwaysEnabledBase>() {};

	@NotNull
	public static final CallableDescriptor.UserDataKey<AlwaysEnabledBase> getTypeReference() {
		return TYPE_REFERENCE;
	}

}
