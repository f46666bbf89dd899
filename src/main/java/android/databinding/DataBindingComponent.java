package android.databinding;

/**
 * Gives the binding classes the instances of non-static binding adapters. Every binding adapter of
 * this module is static, so the component has no getters.
 */
public interface DataBindingComponent {
}
