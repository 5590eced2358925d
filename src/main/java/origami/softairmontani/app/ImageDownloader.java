package origami.softairmontani.app;

/**
 * ShopNews only creates one: its photos are downloaded by ShopNews itself and by the ImageLoader.
 */
public class ImageDownloader {
}
