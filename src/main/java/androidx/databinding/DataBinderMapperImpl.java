package androidx.databinding;

/** The mapper that DataBindingUtil loads: it hands on to the app's own mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Every layout lookup is handed on to the app's own mapper, added here.
    addMapper(new com.elmevel.sony360ramobile.DataBinderMapperImpl());
  }
}
