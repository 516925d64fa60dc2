/*
 * An always-empty, read-only Collection<Object>: every query answers as it would for zero
 * elements, and iteration uses the shared empty iterator. Every mutator throws
 * UnsupportedOperationException, so any attempt to change the collection fails at once instead of
 * being ignored.
 */
package app.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Read-only collection that holds no elements.
 */
public class ObjectCollection implements Collection<Object>, KMappedMarker {

    @Override
    public int size() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean contains(Object element) {
        return false;
    }

    @Override
    public Iterator<Object> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public Object[] toArray() {
        return new Object[0];
    }

    @Override
    public <T> T[] toArray(T[] array) {
        // Follows the Collection contract of setting the slot after the last element to null. With
        // zero elements that slot is index 0, so a length-3 array comes back with array[0] null
        // and the rest untouched. A null array throws from array.length.
        if (array.length > 0) {
            array[0] = null;
        }
        return array;
    }

    @Override
    public boolean add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsAll(Collection<?> elements) {
        return elements.isEmpty();
    }

    @Override
    public boolean addAll(Collection<?> elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }
}
