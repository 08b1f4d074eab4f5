// Stand-in for androidx FontResourcesParserCompat's FontFamilyFilesResourceEntry, as a type only.
package fontfamily;

public final class FontFamilyEntry {
}
