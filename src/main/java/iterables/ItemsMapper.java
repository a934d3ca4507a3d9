/*
 * Graph-traversal neighbor function that casts each node to Item and returns the items linked to
 * it.
 */
package iterables;

import graph.Traversal;
import items.Item;

class ItemsMapper implements Traversal.Neighbors {

    public static final ItemsMapper instance = new ItemsMapper();

    public ItemsMapper() {}

    @Override
    public Iterable neighborsOf(Object fromObject) {
        return ItemLinks.linkedItems((Item) fromObject);
    }
}
