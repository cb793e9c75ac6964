/*
 * Form plugin for a pay bill that shows the payer or payee institution code, and limits business
 * types, when the settlement type is the digital-currency (DCEP) type. After data binding and on
 * each business-type change, setInstitutionCodeVisible decides which of the two code panels is
 * visible, and DcepConverHelper refreshes the image. A change to institutioncode copies the code
 * into the payer or payee label. Changing the settlement type on other bill types narrows the
 * business types to the three wallet values. Changing the payer account under a wallet transfer
 * clears that account unless it is flagged as an electronic-payment account.
 */
package kd.fi.cas.formplugin.pay;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Label;
import kd.fi.cas.consts.BillTypeConstants;
import kd.fi.cas.enums.PayBusinessTypeEnum;
import kd.fi.cas.formplugin.common.BillEditPlugin;
import kd.fi.cas.helper.BaseDataHelper;
import kd.fi.cas.helper.CasHelper;
import kd.fi.cas.helper.DcepConverHelper;
import kd.fi.cas.helper.PaymentBillPluginHelper;
import kd.fi.cas.util.EmptyUtil;
import kd.fi.cas.util.StringUtils;

public class PayBillDcepBaseEdit extends BillEditPlugin {
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Both panels are hidden first. setInstitutionCodeVisible only shows one of them for a
        // DCEP settlement with WALLETUP or WALLETESSAY, so any other combination leaves both
        // hidden.
        getView().setVisible(false, "flex_payer_oncode", "flex_payee_oncode");
        setInstitutionCodeVisible();// 设置云缴款编码visible
        DcepConverHelper.initImage(getView());
        setInstitutionCodeLab(); // 设置云缴款编码
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // The switch keys on the changed field's name; only these four fields have an effect here,
        // and any other field reaches the empty default.
        String key = e.getProperty().getName();
        switch (key) {
            // 结算方式改变，需要将业务类型联动。
            case "settletype":
                changeSettleType();
                break;
            case "payeracctbank":
                synAcctBankInfo();
                break;
            case "institutioncode":
                setInstitutionCodeLab();
                break;
            case "businesstype":
                setInstitutionCodeVisible();// 设置云缴款编码visible
                DcepConverHelper.initImage(getView());
                break;
            default:
        }
    }

    /**
     * 结算方式改变事件
     */
    private void changeSettleType() {
        // A null bill type skips the whole block, and so do the cash and DCEP bill types, so only
        // other pay-bill types get their business types narrowed here.
        if (getDynamicObject("billtype") != null &&
                !BillTypeConstants.PAYBILL_CASH.equals(getDynamicObject("billtype").getPkValue()) &&
                !BillTypeConstants.PAYBILL_DCEP.equals(getDynamicObject("billtype").getPkValue())
        ) {
            DynamicObject settleType = getDynamicObject("settletype");
            boolean dcep = BaseDataHelper.isSettleTypeDcep(settleType);

            // 结算方式如果是数字人民币 初始化业务类型
            if (dcep) {
                // Offers up-to-withdraw, to-deposit and transfer wallet business types for a DCEP
                // settlement; a non-DCEP settlement leaves the current options as they are.
                PaymentBillPluginHelper.initBusinessType(getView(), new String[]{PayBusinessTypeEnum.WALLETUP.getValue(),
                        PayBusinessTypeEnum.WALLETESSAY.getValue(), PayBusinessTypeEnum.WALLETTRANSFER.getValue()});
            }
        }
    }

    private void synAcctBankInfo() {
        String businessType = (String) getValue("businesstype");

        DynamicObject settleType = (DynamicObject) getValue("settletype");
        boolean dcep = BaseDataHelper.isSettleTypeDcep(settleType);
        // The payer account is checked only for a DCEP settlement with the WALLETTRANSFER business
        // type; every other combination keeps whatever account was chosen.
        if (dcep && PayBusinessTypeEnum.WALLETTRANSFER.getValue().equals(businessType)) {

            DynamicObject payAccBank = (DynamicObject) getValue("payeracctbank");
            // Because && binds tighter than ||, this clears the account when it is empty or when
            // it is present with iselecpayment false, so only an account flagged iselecpayment
            // survives.
            if (EmptyUtil.isNoEmpty(payAccBank) && !payAccBank.getBoolean("iselecpayment")
                    || EmptyUtil.isEmpty(payAccBank)) {
                clearPayAccValue();
            }
        }
    }

    private void clearPayAccValue() {
        setValue("payeracctbank", null);
        setValue("payerbank", null);
        // Refreshes the payer labels so they match the fields just cleared.
        setPayerInfo4Lb();
    }

    private void setPayerInfo4Lb() {
        DynamicObject org = (DynamicObject) this.getModel().getValue("org");
        // Without an organisation the method returns at once, so the org, account-number and
        // bank-name labels keep their earlier text.
        if (org == null) {
            return;
        }
        this.getModel().setValue("orgv", CasHelper.getLocalValue(org, "name"));

        DynamicObject payerAcctBank = (DynamicObject) this.getModel().getValue("payeracctbank");
        // An empty account gives an empty label without calling splitString; otherwise
        // bankaccountnumber is passed to splitString with 4 and a space for display.
        String v_payerbanknum = EmptyUtil.isEmpty(payerAcctBank) ? "" : StringUtils.splitString(payerAcctBank.getString("bankaccountnumber"), 4, " ");
        ((Label) this.getControl("payerbanknumv")).setText(v_payerbanknum);

        DynamicObject payerBank = (DynamicObject) this.getModel().getValue("payerbank");
        // Defaults to an empty label when no payer bank is set, so stale bank text is overwritten.
        String v_payerbankname = "";
        if (payerBank != null) {
            v_payerbankname = CasHelper.getLocalValue(payerBank, "name");
        }
        ((Label) this.getControl("payerbanknamev")).setText(v_payerbankname);
    }

    /**
     * 根据结算方式和业务类型切换付款方/收款方云缴款编码的显示
     */
    private void setInstitutionCodeVisible() {
        String businessType = (String) getValue("businesstype");
        DynamicObject settleType = getDynamicObject("settletype");
        // A null or non-DCEP settlement type makes dcep false, which always leads to the final
        // branch below.
        boolean dcep = BaseDataHelper.isSettleTypeDcep(settleType);
        // Any other combination hides both panels.
        if (dcep && PayBusinessTypeEnum.WALLETUP.getValue().equals(businessType)) {
            getView().setVisible(true, "flex_payer_oncode");
            getView().setVisible(false, "flex_payee_oncode");
        } else if (dcep && PayBusinessTypeEnum.WALLETESSAY.getValue().equals(businessType)) {
            getView().setVisible(false, "flex_payer_oncode");
            getView().setVisible(true, "flex_payee_oncode");
        } else {
            getView().setVisible(false, "flex_payer_oncode", "flex_payee_oncode");
        }
    }

    /**
     * 设置云缴款编码标签
     */
    private void setInstitutionCodeLab() {
        // Unlike the visibility method, this has no else branch: outside the two wallet cases the
        // labels keep their earlier text, which is not seen because setInstitutionCodeVisible
        // hides both panels then.
        String businessType = (String) getValue("businesstype");
        DynamicObject settleType = getDynamicObject("settletype");
        boolean dcep = BaseDataHelper.isSettleTypeDcep(settleType);
        if (dcep && PayBusinessTypeEnum.WALLETUP.getValue().equals(businessType)) {
            ((Label) this.getControl("payeroncode")).setText(this.getString("institutioncode"));
            ((Label) this.getControl("payeeoncode")).setText("");
        } else if (dcep && PayBusinessTypeEnum.WALLETESSAY.getValue().equals(businessType)) {
            ((Label) this.getControl("payeroncode")).setText("");
            ((Label) this.getControl("payeeoncode")).setText(this.getString("institutioncode"));
        }
    }

    
}
