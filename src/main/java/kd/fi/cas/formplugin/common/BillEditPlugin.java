package kd.fi.cas.formplugin.common;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * Base of the app's bill edit plugins: short access to the fields of the bill's model.
 */
public class BillEditPlugin extends AbstractBillPlugIn {

    protected Object getValue(String key) {
        return getModel().getValue(key);
    }

    protected String getString(String key) {
        Object value = getValue(key);
        return value == null ? null : value.toString();
    }

    protected DynamicObject getDynamicObject(String key) {
        return (DynamicObject) getValue(key);
    }

    protected void setValue(String key, Object value) {
        getModel().setValue(key, value);
    }

    protected void setValue(String key, Object value, int row) {
        getModel().setValue(key, value, row);
    }
}
