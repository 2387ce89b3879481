package unnamed;

public final class StateFlags {

	public boolean enabled;

	public boolean active = false;
}
