package unnamed;

/**
 * Receives the choice of a button or menu entry that names it: the button's
 * id and its parameter. The canvas is also the connection's listener.
 */
public interface Listener
{
    void onSelect(int id, int param);
}
