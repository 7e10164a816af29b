package androidx.databinding;

/**
 * DataBindingUtil's static initializer loads this class by name; the databinding annotation
 * processor normally writes it. Hand-written here: it adds the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.fendezo.axz.core.DataBinderMapperImpl());
    }
}
