/*
 * A single-method source of elements; the tests pass lambdas that return a list's iterator.
 */
package app.collections;

import java.util.Iterator;

/** Handed in by the caller of CollectionUtils.toList. */
public interface ElementSequence {

    Iterator iterator();
}
