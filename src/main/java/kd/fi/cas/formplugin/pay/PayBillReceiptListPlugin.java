/*
 * Handles the "receipt" operation on the payment bill list page, working on the rows selected in
 * the billlistap control. It logs the selected IDs and gathers detail IDs, receipt numbers and the
 * bank check flag through HandLinkBillHelper. It then opens the cas_multitag form in a new main
 * tab when the operation succeeded or detail IDs exist, and otherwise shows an error notification.
 * Unlike the edit page, it sends the receipt numbers as the helper returns them, without querying
 * a bank receipt service.
 */
package kd.fi.cas.formplugin.pay;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.cas.business.opservice.helper.HandLinkBillHelper;
import kd.fi.cas.helper.CasHelper;
import kd.fi.cas.util.EmptyUtil;

/**
 * @Description 付款单列表页面的插件
 */
public class PayBillReceiptListPlugin extends AbstractListPlugin{
    /**
     * Shared by all instances; writes the progress and diagnostic lines of the receipt lookup.
     */
    private static Log logger = LogFactory.getLog(PayBillReceiptListPlugin.class);
    /**
     * Adds nothing to the superclass filter.
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args){
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        OperationResult operationResult = args.getOperationResult();
        switch (operateKey) {
            case "receipt":
                logger.info("-- 付款单联查电子回单开始 --");
                BillList billList = (BillList)this.getControl("billlistap");
                ListSelectedRowCollection selectedRows = billList.getSelectedRows();
                // Selected IDs are logged only when at least one row is chosen; the helpers below
                // still run on an empty selection.
                if(selectedRows.size() > 0){
                    List<Object> payBillIdList = Arrays.asList(selectedRows.getPrimaryKeyValues());
                    logger.info("选中付款单ID:" + payBillIdList);
                }

                logger.info("获取付款单对应的交易明细ID");
                Set<Long> detailIds = HandLinkBillHelper.showBotpTransDetails(selectedRows,
                        "cas_paybill");
                List<String> receiptNos =
                        HandLinkBillHelper.getReceiptNoByDetails(selectedRows, "cas_paybill");
                String bankcheckflag =
                        HandLinkBillHelper.getBankCheckFlagNoDetail(selectedRows, "cas_paybill");
                logger.info("交易明细ID:" + detailIds);
                // Same condition as on the edit page: a successful result, or at least one linked
                // detail ID.
                if ((!EmptyUtil.isEmpty(operationResult) && operationResult.isSuccess()) || (CasHelper.isNotEmpty(detailIds) && detailIds.size() > 0)) {
                    FormShowParameter para = new FormShowParameter();
                    para.setFormId("cas_multitag");
                    // An app ID of "cas" maps to "cbei"; any other value, including null, maps to
                    // "bei".
                    String appId = getView().getFormShowParameter().getAppId();
                    if (appId != null && "cas".equals(appId)){
                        appId = "cbei";
                    }else {
                        appId = "bei";
                    }
                    para.getCustomParams().put("checkRightAppId", appId);

                    // The check flag and receipt numbers are sent only when the operation
                    // succeeded.
                    if (!EmptyUtil.isEmpty(operationResult) && operationResult.isSuccess()){
                        //只有查询才有查询结果，查询电子回单的时候也存在关联交易明细的情况
                        logger.info("对账标识码:" + bankcheckflag);
                        logger.info("电子回单号:" + receiptNos);
                        para.setCustomParam("receiptID",bankcheckflag);
                        para.setCustomParam("receiptNo",JSON.toJSONString(receiptNos));
                    }
                    // Detail IDs go as a JSON array such as [7,8].
                    if(detailIds.size() > 0){
                        para.setCustomParam("detailIds",JSON.toJSONString(detailIds));
                    }
                    para.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    this.getView().showForm(para);
                }else {
                    // Reached only when the operation did not succeed and there are no detail IDs;
                    // the text is loaded from the fi-cas-opplugin resources under
                    // PayBillViewReceiptOp_0.
                    this.getView().showErrorNotification(ResManager.loadKDString("暂无关联的电子回单。","PayBillViewReceiptOp_0", "fi-cas-opplugin", new Object[0]));
                }
                break;
            default:break;
        }
    }
}
