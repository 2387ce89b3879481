/*
 * Caches effect bitmaps under the decimal string of their id, each stamped with Clock2.currentTime
 * at creation and on every hit; evictStale drops entries by that stamp and clearCache empties the
 * table.
 */
package unnamed;

import java.util.Enumeration;

public final class CachedEffect {
	public static Cache cache = new Cache();
	public long lastUsed;
	public Bitmap image;

	private CachedEffect(int id) {
		this.image = Bitmap
				.load(new StringBuffer("/effauto/eff_").append(id)
						.append(".png").toString());
		if ((this.image == null) || (this.image.handle == null)) {
			this.image = Meter.imageFor(id);
		}
		this.lastUsed = Clock2.currentTime;
	}

	// drops effects unused for more than a minute
	public static void evictStale() {
		Enumeration keys = cache.table.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			CachedEffect entry = (CachedEffect) cache.get(key);
			// Integer division truncates: a gap of 60999 gives 60 and stays, while 61000 gives 61
			// and goes.
			if ((Clock2.currentTime - entry.lastUsed) / 1000L > 60L) {
				cache.remove(key);
			}
		}
	}

	public static Bitmap getEffect(int id) {
		CachedEffect entry;
		if ((entry = (CachedEffect) cache.get(new StringBuffer().append(id)
				.toString())) == null) {
			entry = new CachedEffect(id);

			cache.put(new StringBuffer().append(id).toString(),
					entry);
			// Reached only on a miss, so the asset is requested once per uncached id.
			if (entry.image == null) {
				Controller.getInstance().requestAsset((byte) 111, (short) id);
			}
		} else {
			entry.lastUsed = Clock2.currentTime;
		}
		return entry.image;
	}

	public static void clearCache() {
		cache.table.clear();
	}
}
