/*
 * Graph-traversal neighbor function that casts each node to CompositeItem and returns its member
 * items, passing the fixed recursive flag to ItemLinks.memberItems.
 */
package iterables;

import graph.Traversal;
import items.CompositeItem;

class RecursiveItemsMapper implements Traversal.Neighbors {

    private final boolean recursive;

    public RecursiveItemsMapper(boolean recursive) {
        this.recursive = recursive;
    }

    @Override
    public Iterable neighborsOf(Object fromObject) {
        return ItemLinks.memberItems(recursive, (CompositeItem)fromObject);
    }
}
