/*
 * Plain data holder: the constructor stores four package-private integers and a public description
 * string as given.
 */
package unnamed;

public final class Descriptor
{
  int level;
  int rank;
  int rankIndex;
  int bonus;
  public String description;
  
  public Descriptor(int level, int rank, int rankIndex, int bonus, String description)
  {
    this.level = level;
    this.rank = rank;
    this.rankIndex = rankIndex;
    this.bonus = bonus;
    this.description = description;
  }
}
