// Stand-in for media3's Metadata. No member is read; it only types a listener callback.
package androidx.media3.common;

/**
 * Empty here. media3's Metadata holds entries reached through length() and get.
 */
public class Metadata {
}
