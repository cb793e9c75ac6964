package kd.fi.cas.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.cas.enums.PayBusinessTypeEnum;
import kd.fi.cas.enums.SettleMentTypeEnum;

/**
 * DCEP (digital currency) helpers of the pay bill forms.
 */
public class DcepConverHelper {

    /** The institution code of the account's bank; null without account or bank. */
    public static String getInstitutionCode(DynamicObject accountBank) {
        DynamicObject bank = accountBank == null ? null : accountBank.getDynamicObject("bank");
        return bank == null ? null : bank.getString("institutioncode");
    }

    /** The enabled DCEP settlement type, or null. */
    public static DynamicObject getDcepSettleType() {
        QFilter filter = new QFilter("enable", "=", "1");
        filter.and("settlementtype", "=", SettleMentTypeEnum.DCEP.getValue());
        return BusinessDataServiceHelper.loadSingleFromCache("bd_settlementtype", "id,settlementtype", filter.toArray());
    }

    /** Shows the flow picture of the bill's business type and hides the others. */
    public static void initImage(IFormView view) {
        Object businessType = view.getModel().getValue("businesstype");
        for (PayBusinessTypeEnum type : PayBusinessTypeEnum.values()) {
            view.setVisible(type.getValue().equals(businessType), "image_" + type.getValue().toLowerCase());
        }
    }
}
