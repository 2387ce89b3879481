/*
 * Loads effect sprites by numeric id from /eff/g<id>.png and caches them under the id's decimal
 * string with a last-use time. A sprite that fails to load triggers a resource request, and an
 * empty Bitmap is cached and returned in its place until evicted.
 */
package unnamed;

import java.util.Enumeration;

public final class SpriteCache {
	public Bitmap sprite;
	public static Cache cache;
	public long lastUsed;

	private SpriteCache(final int id) {
		String path = new StringBuffer("/eff/g").append(id).append(".png").toString();
		this.sprite = Bitmap.load(path);
		if (this.sprite == null || this.sprite.handle == null) {
			Controller.getInstance().requestResource((byte)110, (short)id);
			this.sprite = new Bitmap();
		}
		this.lastUsed = Clock2.currentTime;
	}

	public SpriteCache() {
	}

	public static Bitmap get(int id) {
		SpriteCache cached = (SpriteCache) SpriteCache.cache.get(new StringBuffer().append(id).toString());
		if (cached == null) {
			cached = new SpriteCache(id);
			SpriteCache.cache.put(new StringBuffer().append(id).toString(), cached);
		}
		else {
			cached.lastUsed = Clock2.currentTime;
		}
		return cached.sprite;
	}

	// drops sprites not used for more than a minute
	public static void evictStale() {
		Enumeration en = SpriteCache.cache.table.keys();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			SpriteCache entry = (SpriteCache) SpriteCache.cache.get(key);
			// Integer division means the gap must reach 61000 before it counts as more than 60.
			if ((Clock2.currentTime - entry.lastUsed) / 1000L > 60L) {
				SpriteCache.cache.remove(key);
			}
		}
	}

	public static void clearCache() {
		SpriteCache.cache.table.clear();
	}

	static {
		SpriteCache.cache = new Cache();
	}
}
