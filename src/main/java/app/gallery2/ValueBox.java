/*
 * Wraps one value of any type in a public, reassignable field with a getter.
 */
package app.gallery2;

public class ValueBox<T> {
    public T value;

    public ValueBox(T value) {
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }
}
