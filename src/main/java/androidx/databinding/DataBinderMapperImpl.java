/*
 * Merges the app's layout-to-binding mapper into the single mapper that data binding lookups go
 * through.
 */
package androidx.databinding;

/** Stands for the class the data binding compiler would generate: DataBindingUtil's static initializer does `new DataBinderMapperImpl()`. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new br.com.dorlato.mobypharma.AppDataBinderMapper());
    }
}
