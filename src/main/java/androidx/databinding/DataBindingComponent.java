package androidx.databinding;

/**
 * Written by hand in place of the generator's: the generator lists the instance binding adapters
 * here, and the app's layouts use none.
 */
public interface DataBindingComponent {
}
