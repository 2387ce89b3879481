/*
 * Exposes one DataStore, created at class initialization, as a public static field.
 */
package unnamed;

public final class ResourceHolder
{
  /**
   * Not final, so any caller can replace the shared instance.
   */
  public static DataStore sharedData = new DataStore();
}
