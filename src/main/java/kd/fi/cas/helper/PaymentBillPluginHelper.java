package kd.fi.cas.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;

/**
 * Helpers of the pay bill form plugins.
 */
public class PaymentBillPluginHelper {

    /** Makes the businesstype drop-down offer exactly the given values. */
    public static void initBusinessType(IFormView view, String[] values) {
        List<ComboItem> items = new ArrayList<>();
        for (String value : values) {
            items.add(new ComboItem(new LocaleString(value), value));
        }
        ((ComboEdit) view.getControl("businesstype")).setComboItems(items);
    }
}
