package androidx.databinding;

/** Stands for the interface the data binding compiler would generate; empty as the app declares no @BindingAdapter instance methods. */
public interface DataBindingComponent {
}
