// Stand-in for the host platform's business data loader, over the stand-in store.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import standin.Store;

public class BusinessDataServiceHelper {
    public static DynamicObject loadSingleFromCache(String entity, String fields, QFilter[] filters) {
        return Store.selectOne(entity, fields, filters);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity, String fields) {
        return Store.selectOne(entity, fields, new QFilter("id", "=", pk));
    }
}
