/*
 * Wraps a Hashtable that stores objects under string keys, and each method goes straight to the
 * public table.
 */
package unnamed;

import java.util.Hashtable;

/** Objects kept by name. */
public class Cache
{
    public Hashtable table = new Hashtable();

    /**
     * Null when nothing is kept.
     */
    public final Object get(String key)
    {
        return this.table.get(key);
    }

    public final void put(String key, Object value)
    {
        this.table.put(key, value);
    }

    public final void remove(Object key)
    {
        this.table.remove(key);
    }
}
