// Stand-in for the host platform's query service, over the stand-in store.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import standin.Store;

public class QueryServiceHelper {
    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        return Store.selectOne(entity, fields, filters);
    }

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        return Store.select(entity, fields, filters);
    }
}
