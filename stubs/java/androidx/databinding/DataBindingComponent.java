// Stand-in for androidx.databinding (its runtime is not served by any registry): the binding
// component type the generated bindings take (none is used here).
package androidx.databinding;

public interface DataBindingComponent {
}
