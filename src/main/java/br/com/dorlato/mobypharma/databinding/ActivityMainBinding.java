/*
 * Holds direct references to the main screen's floating add buttons and the layouts around them,
 * looked up once by id from the root view passed in. It declares no binding variables, so the
 * binding hooks below do nothing and the fields serve only for direct view access.
 */
package br.com.dorlato.mobypharma.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import br.com.dorlato.mobypharma.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Stands for what the data binding compiler would generate for activity_main.xml (views only, no variables). */
public class ActivityMainBinding extends ViewDataBinding {
    public final FloatingActionButton fabAdd;
    public final FloatingActionButton fabAddOrderText;
    public final FloatingActionButton fabAddOrderCamera;
    public final FloatingActionButton fabAddOrderGallery;
    public final FloatingActionButton fabAddOrderBarcode;
    public final LinearLayout layoutFabAddOrderText;
    public final LinearLayout layoutFabAddOrderCamera;
    public final LinearLayout layoutFabAddOrderGallery;
    public final LinearLayout layoutFabAddOrderBarcode;

    public ActivityMainBinding(DataBindingComponent component, View root) {
        // The last argument says there are 0 observable local fields, which matches onFieldChange
        // never reporting a change.
        super(component, root, 0);
        // findViewById returns null for an id absent from the given root, so each field is null if
        // the layout lacks that view.
        fabAdd = root.findViewById(R.id.fabAdd);
        fabAddOrderText = root.findViewById(R.id.fabAddOrderText);
        fabAddOrderCamera = root.findViewById(R.id.fabAddOrderCamera);
        fabAddOrderGallery = root.findViewById(R.id.fabAddOrderGallery);
        fabAddOrderBarcode = root.findViewById(R.id.fabAddOrderBarcode);
        layoutFabAddOrderText = root.findViewById(R.id.layoutFabAddOrderText);
        layoutFabAddOrderCamera = root.findViewById(R.id.layoutFabAddOrderCamera);
        layoutFabAddOrderGallery = root.findViewById(R.id.layoutFabAddOrderGallery);
        layoutFabAddOrderBarcode = root.findViewById(R.id.layoutFabAddOrderBarcode);
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    /**
     * Returning false tells callers no variable with that id exists on this binding.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }
    @Override protected void executeBindings() { }
    @Override public void invalidateAll() { }
    @Override public boolean hasPendingBindings() { return false; }
}
