package bullet;

/**
 * Object graph that supplies instances and injects members.
 */
public interface ObjectGraph {
  /** Returns an instance of the given class. */
  <T> T get(Class<T> dependency);

  /** Injects the members of {@code instance}. */
  <T> T inject(T instance);
}
