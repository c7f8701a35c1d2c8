/*
 * Copies an ElementSequence into a List in the cheapest shape: the shared EmptyLists.EMPTY when
 * there are no elements, ListFactory.listOf for exactly one, and a new ArrayList for two or more.
 */
package app.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import helpers.ListFactory;
import lists.EmptyLists;

public abstract class CollectionUtils extends BaseCollection {
    public static List toList(ElementSequence sequence) {
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            return EmptyLists.EMPTY;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return ListFactory.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}
