/*
 * Empty AdListener class that adds no members beyond what BaseAdLoader provides.
 */
package app.ads;

class NoOpListener extends BaseAdLoader implements AdListener {
}
