/*
 * Callbacks that receive a component's soft-key, fire-key and pointer events, each along with the
 * component itself.
 */
package dp.client;

public abstract interface KeyPressListener {
	public abstract void dealRightSoftkey(Component component);

	public abstract void dealLeftSoftkey(Component component);

	public abstract void dealFirekey(Component component);

	public abstract boolean pointerPressed(Component component, int x,
			int y);
}
