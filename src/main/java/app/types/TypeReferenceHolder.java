package app.types;

import org.jetbrains.annotations.NotNull;

public final class TypeReferenceHolder {
	/**
	 * Created once at class load. getTypeReference always returns this same instance.
	 */
	@NotNull
	private static final kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3<AlwaysEnabledBase> TYPE_REFERENCE = new kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3<AlwaysEnabledBase>() {};

	@NotNull
	public static final kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3<AlwaysEnabledBase> getTypeReference() {
		return TYPE_REFERENCE;
	}

}
