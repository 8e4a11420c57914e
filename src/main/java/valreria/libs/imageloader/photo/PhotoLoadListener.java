/*
 * Callback receiving a loaded image wrapper and whether it came from cache.
 */
package valreria.libs.imageloader.photo;

public interface PhotoLoadListener {
    void photoLoaded(ImageWrapper wrapper,boolean fromCache);
}
