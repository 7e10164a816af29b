package androidx.databinding;

/** Written by the databinding annotation processor in a Gradle build; hand-written here. */
public interface DataBindingComponent {
}
