package unnamed;

/** The item base under the name the pet item (ItemSprite) uses. */
public class W extends StatNames
{
}
