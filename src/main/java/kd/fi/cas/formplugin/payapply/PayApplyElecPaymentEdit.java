/*
 * Keeps the financial institution code fields of the payment application in step with the chosen
 * bank accounts. propertyChanged sends a change of the payee account in cas_payapplyentry or the
 * payer account in cas_payinfo to setInstitutionCode. That method looks up the code through
 * DcepConverHelper and writes it into the current row, locking the fields; when no code is found
 * it clears them and unlocks them for manual entry. A manual edit of e_institutioncode is copied
 * into entry_recinstitutioncode in the same row.
 */
package kd.fi.cas.formplugin.payapply;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.fi.cas.formplugin.common.BillEditPlugin;
import kd.fi.cas.helper.DcepConverHelper;
import kd.fi.cas.util.EmptyUtil;

/**
 * @Description
 * 付款申请单电子付款编辑页面
 */
public class PayApplyElecPaymentEdit extends BillEditPlugin {

    /**
     * Only the first entry of the change set is read, so one row's old and new values decide the
     * action.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String fieldKey = e.getProperty().getName();
        ChangeData[] changeData = e.getChangeSet();
        //获取新值和原值
        Object newValue = changeData[0].getNewValue();
        Object oldValue = changeData[0].getOldValue();
        // Compares references, so the method returns early only when both values are the same
        // object or both are null.
        if(newValue == oldValue){
            return;
        }
        switch (fieldKey){
            case "e_payeeaccbank"://分录收款单位账号
                setInstitutionCode("e_payeeaccbank");
                break;
            case "entry_payeraccbank"://分录付款单位账号
                setInstitutionCode("entry_payeraccbank");
                break;
            case "e_institutioncode"://分录：收款方金融机构识别码
                int rowIndex = this.getModel().getEntryCurrentRowIndex("cas_payapplyentry");
                // Copies the new value into the current cas_payapplyentry row, so both payee code
                // fields hold the same value.
                this.setValue("entry_recinstitutioncode", newValue,rowIndex);
                break;
        }
    }

    /**
     * acctFieldName selects the branch: "e_payeeaccbank" works on the current cas_payapplyentry
     * row, and any other name works on the current cas_payinfo row.
     */
    private void setInstitutionCode(String acctFieldName){
        DynamicObject acct = (DynamicObject) getModel().getValue(acctFieldName);
        String institutionCode = DcepConverHelper.getInstitutionCode(acct);
        // A found code is written and the fields are locked; an empty code clears and unlocks them
        // so the user can type one.
        if (EmptyUtil.isNoEmpty(institutionCode)) {
            if ("e_payeeaccbank".equals(acctFieldName)) {
                int rowIndex = this.getModel().getEntryCurrentRowIndex("cas_payapplyentry");
                this.setValue("e_institutioncode", institutionCode,rowIndex);
                this.setValue("entry_recinstitutioncode", institutionCode,rowIndex);
                // Both payee code fields are locked in the same row as the written value.
                this.getView().setEnable(false, rowIndex, "e_institutioncode");
                this.getView().setEnable(false,rowIndex, "entry_recinstitutioncode");
            } else {
                int rowIndex = this.getModel().getEntryCurrentRowIndex("cas_payinfo");
                this.setValue("entry_payinstitutioncode", institutionCode,rowIndex);
                this.getView().setEnable(false,rowIndex, "entry_payinstitutioncode");
            }
        } else {
            if ("e_payeeaccbank".equals(acctFieldName)) {
                int rowIndex = this.getModel().getEntryCurrentRowIndex("cas_payapplyentry");
                // Both payee code fields are set to null so that no code from a previous account
                // remains.
                this.getModel().setValue("e_institutioncode",null,rowIndex);
                this.getModel().setValue("entry_recinstitutioncode",null,rowIndex);
                this.getView().setEnable(true,rowIndex, "e_institutioncode");
                this.getView().setEnable(true,rowIndex, "entry_recinstitutioncode");
            } else {
                int rowIndex = this.getModel().getEntryCurrentRowIndex("cas_payinfo");
                // The payer code is cleared and unlocked in the current cas_payinfo row.
                this.getModel().setValue("entry_payinstitutioncode",null,rowIndex);
                this.getView().setEnable(true,rowIndex, "entry_payinstitutioncode");
            }
        }
    }
}
