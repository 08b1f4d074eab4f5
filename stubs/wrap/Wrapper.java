// Stand-in for Guava's Supplier, as a type only: ConfigUtils.ensureSerializable wraps it.
package wrap;

/**
 * Lacks Guava's get.
 */
public interface Wrapper {
}
