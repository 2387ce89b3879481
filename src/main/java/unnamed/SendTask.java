/*
 * Runnable that hands its stored int, narrowed to a byte, to Controller.get().handle, then prints
 * the int.
 */
package unnamed;

public final class SendTask implements Runnable
{

    private int code;

    public SendTask(int code)
    {
        this.code = code;
    }

    @Override
    public final void run()
    {
        // The cast keeps only the low 8 bits, so code 300 arrives as 44 while 300 is printed.
        Controller.get().handle((byte)code);
        System.out.println(code);
    }
    public static void pause(long ms) {
        try{Thread.sleep(ms);}catch(Exception e){}
    }

}
