// Stand-in for part of the androidx data-binding runtime (databinding-runtime/-adapters), which no
// registry serves: only the members the member module's generated bindings call.
package androidx.databinding;

/**
 * Marker for binding-adapter components.
 */
public interface DataBindingComponent {
}
