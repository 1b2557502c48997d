/*
 * Stand-in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which
 * no registry serves. The generated code of a module without custom binding adapters hands this
 * interface around but calls none of its members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
