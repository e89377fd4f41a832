/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.layouts;

/**
 * Layout data for a control in a {@link SpreadsheetLayout}: the cell it starts in (column and row
 * as the layout's user sees them) and how many columns and rows it spans. A hidden control is not
 * placed.
 */
public class SpreadsheetConstraints
{
    public int column;
    public int row;
    public int width = 1;
    public int height = 1;
    public boolean hidden;
}
