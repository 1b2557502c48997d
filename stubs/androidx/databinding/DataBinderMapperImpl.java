/*
 * Stand-in for the app-level mapper that the androidx data-binding compiler writes (the runtime is
 * not served): gathers the modules' mappers, each loaded by name so that an absent module is
 * skipped. Each module mapper adds the mappers it depends on.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.zendavel.qfile.DataBinderMapperImpl");
        addMapper("com.zendavel.qfile.MoreLayoutsDataBinderMapper");
        addMapper("com.lanmetro.base.uiv2.DataBinderMapperImpl");
        addMapper("com.lanmetro.base.wrapper2.DataBinderMapperImpl");
    }
}
