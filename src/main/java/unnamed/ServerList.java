package unnamed;

import java.io.InputStream;
import java.util.Vector;

/**
 * The servers to choose from, read from the setting /servers.txt shipped with
 * the game: one line "name host port kind" a server, separated by single spaces. Choosing one keeps the
 * choice and connects to it.
 */
public final class ServerList
{
    /** name, host and port of each server; its kind is in Game.serverKinds. */
    public static String[][] entries = read("/servers.txt");

    private static String[][] read(String path)
    {
        Vector lines = new Vector();
        try {
            InputStream in = ServerList.class.getResourceAsStream(path);
            StringBuffer line = new StringBuffer();
            int c;
            // After the end of the stream the loop runs once more if text is pending, so a last
            // line without a newline is kept.
            while ((c = in.read()) != -1 || line.length() > 0) {
                if (c == '\n' || c == -1) {
                    // trim also drops the carriage return of a Windows line ending.
                    String text = line.toString().trim();
                    if (text.length() > 0 && !text.startsWith("#"))
                        lines.addElement(text);
                    line = new StringBuffer();
                    if (c == -1)
                        break;
                } else {
                    // Each byte becomes one char, so only single-byte text reads as written.
                    line.append((char) c);
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[][] result = new String[lines.size()][];
        Clock2.serverKinds = new int[lines.size()];
        for (int i = 0; i < result.length; i++) {
            // the last three words are host, port and kind; the words before them the name
            String text = (String) lines.elementAt(i);
            // "Alpha One h 5555 1" gives name "Alpha One", host "h", port "5555" and kind 1. A
            // line with fewer than three spaces throws here, outside the try.
            int kind = text.lastIndexOf(' ');
            int port = text.lastIndexOf(' ', kind - 1);
            int host = text.lastIndexOf(' ', port - 1);
            result[i] = new String[] { text.substring(0, host), text.substring(host + 1, port), text.substring(port + 1, kind) };
            Clock2.serverKinds[i] = Integer.parseInt(text.substring(kind + 1));
        }
        return result;
    }

    /** Forgets the world of the previous server. */
    public final void clear()
    {
        if (Game2.instance != null)
            Game2.instance.refresh();
    }

    /** Keeps the choice and connects; the first request asks to enter the game. */
    public final void select(byte index)
    {
        Settings.apply(new byte[] { index, (byte) (Clock2.firstKind ? 1 : 0) }, true);
        Clock2.state = Clock2.CONNECTING;
        SocketClient2 network = SocketClient2.getInstance();
        network.setListener(Clock2.current);
        network.connect(entries[index][1], Integer.parseInt(entries[index][2]));
        // Started once connect has been called.
        new Thread(new SendTask(0)).start();
    }
}
