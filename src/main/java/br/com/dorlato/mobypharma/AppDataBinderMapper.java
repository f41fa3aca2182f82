/*
 * Maps a layout id to a new binding object for data binding lookups. Only activity_main is known.
 */
package br.com.dorlato.mobypharma;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import br.com.dorlato.mobypharma.databinding.ActivityMainBinding;

/** Stands for the data binding compiler's generated app mapper: layout id -> binding class. */
public class AppDataBinderMapper extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_main) return new ActivityMainBinding(component, view);
        // Any other layout id gives null, meaning this mapper has no binding for it.
        return null;
    }

    /**
     * View arrays, tags and BR ids have no mapping here. These overrides return null or 0 for any
     * input.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) { return null; }

    @Override
    public int getLayoutId(String tag) { return 0; }

    @Override
    public String convertBrIdToString(int id) { return null; }
}
