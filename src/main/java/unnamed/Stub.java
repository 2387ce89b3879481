package unnamed;

public final class Stub
{
  public Stub() {}
  
  public Stub(int first, int second) {}
}
