/*
 * Mutable holder for an array of ItemFrame records, null until assigned.
 */
package unnamed;

public final class ItemList
{
	public ItemFrame[] items;
}
