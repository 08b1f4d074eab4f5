// Stand-in for android FontsContract's FontInfo: the weight and style of one font.
package fontinfo;

public final class FontEntry {
    public int weight;
    public boolean italic;
}
