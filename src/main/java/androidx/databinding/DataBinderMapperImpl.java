package androidx.databinding;

/**
 * The mapper DataBindingUtil loads (an Android build generates it for the app): the app's own
 * mapper, which brings in the libraries' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new vn.solvevia.linkhayapp.DataBinderMapperImpl());
  }
}
