/*
 * Abstract base for the collections package that adds nothing to the ListFactory it extends.
 */
package app.collections;

import helpers.ListFactory;

public abstract class BaseCollection extends ListFactory {}
