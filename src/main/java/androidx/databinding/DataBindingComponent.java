package androidx.databinding;

/**
 * The binding component type (an Android build generates it for the app); this app binds no
 * adapters through it.
 */
public interface DataBindingComponent {
}
