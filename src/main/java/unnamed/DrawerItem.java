package unnamed;

/** One row of the side drawer. */
public class DrawerItem {

    public int iconRes;
    public String title;
}
