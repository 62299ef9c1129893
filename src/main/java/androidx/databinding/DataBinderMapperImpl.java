package androidx.databinding;

/**
 * The app's binding mapper, which DataBindingUtil loads: the member module's layouts and the
 * mappers they depend on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dradetor.mobile.member.DataBinderMapperImpl());
    }
}
