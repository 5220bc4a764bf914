package androidx.databinding;

/**
 * The merged mapper that DataBindingUtil loads, as the data-binding compiler generates it in the
 * app module: it holds the app's own mapper, which brings in the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zenlara.mentor.lite.DataBinderMapperImpl());
  }
}
