/*
 * Declares the operations a type checker needs over Kotlin type markers: predicates that classify
 * a type or constructor, navigation from a type to its constructor, arguments, parameters, bounds
 * and supertypes, and builders that change nullability, capture arguments or intersect types. It
 * inherits areEqualTypes from TypeEqualityChecker and adds areEqualConstructors for constructors.
 * Results marked @Nullable, such as asSimpleType, asFlexibleType, asCapturedType and
 * captureFromArguments, must be null-checked before use; results marked @NotNull may be used
 * directly. CaptureStatus, TypeVariance and TypeCheckerState come from
 * kotlin.reflect.jvm.internal.impl, so implementations depend on that package.
 */
package reflect.variance;

import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState;
import kotlin.reflect.jvm.internal.impl.types.model.CaptureStatus;
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TypeSystemContext extends TypeEqualityChecker {
    boolean isStarProjection(@NotNull TypeArgument typeArgument);

    boolean isFlexible(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isClassType(@NotNull SimpleType simpleType);

    @NotNull
    TypeVariance getVariance(@NotNull TypeArgument typeArgument);

    @NotNull
    TypeArgument getArgument(@NotNull TypeProjection typeProjection, int index);

    boolean isIntersection(@NotNull SimpleType simpleType);

    boolean isNothingConstructor(@NotNull TypeConstructor typeConstructor);

    boolean isDenotable(@NotNull TypeConstructor typeConstructor);

    boolean isNullableType(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @Nullable
    List<SimpleType> getSupertypesOf(@NotNull SimpleType simpleType, @NotNull TypeConstructor typeConstructor);

    boolean isCapturedTypeConstructor(@NotNull CapturedType capturedType);

    @Nullable
    TypeParameter getTypeParameterUpperBound(@NotNull TypeArgumentContainer typeArgumentContainer);

    @NotNull
    List<TypeArgument> getArguments(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isStubType(@NotNull SimpleType simpleType);

    /**
     * Accepts and returns any KotlinTypeMarker; makeDefinitelyNotNull and withNullability instead
     * keep the result a SimpleType.
     */
    @NotNull
    KotlinTypeMarker makeNullable(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isMarkedNullable(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @NotNull
    TypeParameter getParameter(@NotNull TypeConstructor typeConstructor, int index);

    boolean isCapturedType(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @NotNull
    SimpleType expandAnnotation(@NotNull TypeAnnotation typeAnnotation);

    boolean isPrimitiveConstructor(@NotNull TypeConstructor typeConstructor);

    @NotNull
    TypeConstructor getTypeConstructor(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isAnyConstructor(@NotNull TypeConstructor typeConstructor);

    boolean isTypeParameterOf(@NotNull TypeParameter typeParameter, @Nullable TypeConstructor typeConstructor);

    @Nullable
    FlexibleType asFlexibleType(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @NotNull
    TypeArgument getTypeArgumentAt(@NotNull KotlinTypeMarker kotlinTypeMarker, int index);

    @NotNull
    CaptureStatus getCaptureStatus(@NotNull CapturedType capturedType);

    @NotNull
    SimpleType makeDefinitelyNotNull(@NotNull SimpleType simpleType);

    @NotNull
    SimpleType withNullability(@NotNull SimpleType simpleType, boolean nullable);

    boolean isNothing(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isError(@NotNull SimpleType simpleType);

    @Nullable
    KotlinTypeMarker getCapturedLowerBound(@NotNull CapturedType capturedType);

    @NotNull
    SimpleType getLowerBoundIfFlexible(@NotNull FlexibleType flexibleType);

    boolean isIntersectionType(@NotNull TypeConstructor typeConstructor);

    @NotNull
    SimpleType getUpperBoundIfFlexible(@NotNull FlexibleType flexibleType);

    boolean isTypeVariableConstructor(@NotNull TypeConstructor typeConstructor);

    @Nullable
    CapturedType asCapturedType(@NotNull SimpleType simpleType);

    @NotNull
    TypeConstructor typeConstructor(@NotNull SimpleType simpleType);

    boolean isSingleClassifierType(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @Nullable
    SimpleType asSimpleType(@NotNull KotlinTypeMarker kotlinTypeMarker);

    /**
     * Returns a policy type nested in the library's TypeCheckerState, so callers of this method
     * depend on that class.
     */
    @NotNull
    TypeCheckerState.SupertypesPolicy substitutionSupertypePolicy(@NotNull SimpleType simpleType);

    @NotNull
    TypeProjection getTypeProjection(@NotNull SimpleType simpleType);

    @NotNull
    TypeArgument getArgumentFromCaptured(@NotNull CapturedTypeConstructor capturedTypeConstructor);

    int getArgumentsCount(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @Nullable
    TypeParameter getTypeParameterClassifier(@NotNull TypeConstructor typeConstructor);

    @Nullable
    TypeArgument getArgumentOrNull(@NotNull SimpleType simpleType, int index);

    @NotNull
    Collection<KotlinTypeMarker> getSupertypes(@NotNull SimpleType simpleType);

    @NotNull
    TypeVariance getParameterVariance(@NotNull TypeParameter typeParameter);

    /**
     * The wildcard bound accepts a list of any marker subtype, such as List<SimpleType>, without
     * copying it into a List<KotlinTypeMarker>.
     */
    @NotNull
    KotlinTypeMarker intersectTypes(@NotNull List<? extends KotlinTypeMarker> types);

    @Nullable
    TypeBound getUpperBound(@NotNull FlexibleType flexibleType);

    @Nullable
    RawType getRawType(@NotNull FlexibleType flexibleType);

    @NotNull
    List<TypeParameter> getParameters(@NotNull TypeConstructor typeConstructor);

    int getParametersCount(@NotNull TypeConstructor typeConstructor);

    @Nullable
    TypeAnnotation getSimpleTypeAnnotation(@NotNull SimpleType simpleType);

    /**
     * Counterpart of withNullability for any KotlinTypeMarker; the result is not narrowed to
     * SimpleType.
     */
    @NotNull
    KotlinTypeMarker withNullabilityOf(@NotNull KotlinTypeMarker kotlinTypeMarker, boolean nullable);

    boolean isAnyType(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @NotNull
    SimpleType convertToSimpleType(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isNullableNothing(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isDenotableType(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @Nullable
    SimpleType captureFromArguments(@NotNull SimpleType simpleType, @NotNull CaptureStatus captureStatus);

    boolean isEmptyCapturedType(@NotNull SimpleType simpleType);

    boolean isInlineType(@NotNull SimpleType simpleType);

    @NotNull
    SimpleType lowerBoundOrSelf(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isCapturedStarProjection(@NotNull CapturedType capturedType);

    @NotNull
    CapturedTypeConstructor getCapturedTypeConstructor(@NotNull CapturedType capturedType);

    @NotNull
    KotlinTypeMarker getArgumentType(@NotNull TypeArgument typeArgument);

    @NotNull
    Collection<KotlinTypeMarker> getConstructorSupertypes(@NotNull TypeConstructor typeConstructor);

    /**
     * Returns a plain int, whereas getVariance and getParameterVariance return the TypeVariance
     * enum.
     */
    int getProjectionKind(@NotNull TypeProjection typeProjection);

    boolean areEqualConstructors(@NotNull TypeConstructor typeConstructor, @NotNull TypeConstructor other);

    boolean isClassConstructor(@NotNull TypeConstructor typeConstructor);

    boolean isReified(@NotNull SimpleType simpleType);

    boolean isUnresolvedType(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @NotNull
    TypeArgument getTypeArgumentOrStar(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @NotNull
    List<KotlinTypeMarker> getTypeParameterBounds(@NotNull TypeParameter typeParameter);
}
