/*
 * Handles the "receipt" operation on the payment bill edit page. After the operation runs,
 * findReceipt reads the linked transaction detail IDs, receipt numbers and bank check flag of the
 * current bill through HandLinkBillHelper. It then opens the cas_multitag form in a new main tab
 * when the operation succeeded or detail IDs exist. On success, getBankReceipts may first append
 * more receipt numbers from a remote service, depending on the payer account bank. Collections
 * reach the opened form as JSON strings in its custom params.
 */
package kd.fi.cas.formplugin.pay;

import com.alibaba.fastjson.JSON;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.cas.business.opservice.helper.HandLinkBillHelper;
import kd.fi.cas.helper.CasHelper;
import kd.fi.cas.util.EmptyUtil;

/**
 * @Description 付款单编辑页面的插件
 */
public class PayBillReceiptEditPlugin extends AbstractBillPlugIn {
    /**
     * Acts only on the "receipt" operation key; any other key reaches the empty default and does
     * nothing beyond the superclass handling.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args){
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        OperationResult operationResult = args.getOperationResult();
        switch (operateKey) {
            case "receipt":
                findReceipt(args, operationResult);
                break;
            default:break;
        }
    }

    /**
     * 查询对账的电子回单，弹出查询电子回单结果页面
     */
    private void findReceipt(AfterDoOperationEventArgs args, OperationResult operationResult){
        // 判断交易明细是否关联了电子回单
        Set<Long> detailIds = HandLinkBillHelper.showBotpTransDetails(getModel().getDataEntity(),
                "cas_paybill");
        // Receipt numbers and the bank check flag are read before the branch, although they are
        // sent only when the operation succeeded.
        List<String> receiptNos =
                HandLinkBillHelper.getReceiptNoByDetails(getModel().getDataEntity(), "cas_paybill");
        String bankcheckflag =
                HandLinkBillHelper.getBankCheckFlagNoDetail(getModel().getDataEntity(), "cas_paybill");
        // The form opens when the result is present and successful, or when at least one linked
        // detail ID exists; if neither holds, nothing is shown and no message is given.
        if ((!EmptyUtil.isEmpty(operationResult) && operationResult.isSuccess()) || (CasHelper.isNotEmpty(detailIds) &&
                detailIds.size() > 0)) {
            FormShowParameter para = new FormShowParameter();
            para.setFormId("cas_multitag");

            // An app ID of "cas" maps to "cbei"; any other value, including null, maps to "bei".
            String appId = getView().getFormShowParameter().getAppId();
            if (appId != null && "cas".equals(appId)){
                appId = "cbei";
            }else {
                appId = "bei";
            }
            para.getCustomParams().put("checkRightAppId", appId);
            // A successful query sends both the check flag and the receipt list, which
            // getBankReceipts may first extend.
            if (!EmptyUtil.isEmpty(operationResult) && operationResult.isSuccess()){
                //只有查询才有查询结果，查询电子回单的时候也存在关联交易明细的情况
                receiptNos = getBankReceipts(receiptNos);
                para.setCustomParam("receiptID",bankcheckflag);
                para.setCustomParam("receiptNo",JSON.toJSONString(receiptNos));
            }
            // 关联了交易明细时传入明细ID
            if(detailIds.size() > 0){
                // Serialized as a JSON array, for example [101,102].
                para.setCustomParam("detailIds",JSON.toJSONString(detailIds));
            }
            para.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            this.getView().showForm(para);
        }
    }

    /**
     * Appends receipt numbers from a remote service to the given list and returns that same list.
     * The list comes back unchanged when the payer bank field is empty, no bank record is found,
     * the bank fails the check below, or the service returns null.
     */
    private List<String> getBankReceipts(List<String> receiptNos) {
        DynamicObject accountBankDy = (DynamicObject) getModel().getValue("payeracctbank");
        if (accountBankDy != null){
            // Reloads the bank record by primary key, reading only id, finorgtype and authquerpt;
            // the result replaces the form value.
            accountBankDy = QueryServiceHelper.queryOne("am_accountbank", "id, finorgtype, authquerpt", new QFilter[]{new QFilter("id", "=", accountBankDy.getPkValue())});
            if (accountBankDy != null){
                String finorgType = accountBankDy.getString("finorgtype");
                boolean authQuerpt = accountBankDy.getBoolean("authquerpt");

                // The remote query runs only when finorgtype equals "1" ignoring case and
                // authquerpt is true.
                if ("1".equalsIgnoreCase(finorgType) && authQuerpt){
                    Set<Long> ids = new HashSet<Long>();
                    // The current bill's id is the only element of the set that is sent.
                    long id = (long) getModel().getValue("id");
                    ids.add(id);
                    // Calls getBankReceipts on queryBankReceiptService in the tmc cloud's ifm app,
                    // passing the ID set and true.
                    Object result = DispatchServiceHelper.invokeBizService("tmc", "ifm",
                            "queryBankReceiptService", "getBankReceipts", new Object[]{ids,true});
                    if (result != null){
                        Set<String> bankReceipts = (Set<String>)result;

                        // Because receiptNos is a list, a number already present is added again.
                        receiptNos.addAll(bankReceipts);
                    }
                }
            }

        }
        return receiptNos;
    }
}
