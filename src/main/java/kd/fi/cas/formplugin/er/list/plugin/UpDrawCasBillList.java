/*
 * Fills the filter of a list opened from a parent bill. It reads the parent's approved amount,
 * selected recentry ids, company and payer, and passes them in one map to the er service
 * getUpDrawCasBillFilter. The returned QFilter is added to the list query after the special
 * data-permission filter is cleared. Separately, beforeShowBill turns off row merging when a bill
 * opens from this list.
 */
package kd.fi.cas.formplugin.er.list.plugin;

import java.util.HashMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;

import org.apache.commons.lang3.StringUtils;

public class UpDrawCasBillList extends AbstractListPlugin {
    private static final Log log = LogFactory.getLog(UpDrawCasBillList.class);

    public UpDrawCasBillList() {
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        super.beforeShowBill(e);
        e.getParameter().setCustomParam("ismergerows", Boolean.FALSE);
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        log.info("-----调用上拉插件方法-----");
        // The parent view is looked up by the parent page id without running its plugins; when the
        // list has no parent page, parentView is null and no filter is added.
        IFormView parentView = this.getView().getViewNoPlugin(getView().getFormShowParameter().getParentPageId());
        if (parentView != null) {
            IDataModel parentModel = parentView.getModel();
            if (parentModel != null){
                try {
                    HashMap<Object, Object> params = new HashMap<Object, Object>();
                    params.put("approveamount",parentModel.getValue("approveamount"));
                    // Each row of the parent's recentry collection contributes its recentry long
                    // value, so an empty collection sends an empty list.
                    params.put("selectedEntryIDs",parentModel.getDataEntity(true).getDynamicObjectCollection("recentry")
                            .stream().map(r -> r.getLong("recentry")).collect(Collectors.toList()));
                    // A missing company is sent as 0L rather than null, so the service always
                    // receives a Long.
                    Long companyId = parentModel.getValue("company") != null ? (Long)((DynamicObject)parentModel.getValue("company")).getPkValue() : 0L;
                    params.put("company",companyId);
                    //收款人
                    Long payerId = 0L;
                    // The payer type names which parent field holds the payer: supplier, customer,
                    // casorg, or for er_payeer the payer object nested inside the payer field. An
                    // empty or unknown type, or an empty field, leaves payerId at 0L.
                    String billPayerType = (String)parentModel.getValue("payertype");
                    if(!StringUtils.isEmpty(billPayerType)){
                        switch (billPayerType) {
                            case "bd_supplier":
                                DynamicObject supplier = (DynamicObject)parentModel.getValue("supplier");
                                if(supplier != null)
                                    payerId = (Long) supplier.getPkValue();
                                break;
                            case "bd_customer":
                                DynamicObject customer = (DynamicObject)parentModel.getValue("customer");
                                if(customer != null)
                                    payerId = (Long) customer.getPkValue();
                                break;
                            case "bos_org":
                                DynamicObject casorg = (DynamicObject)parentModel.getValue("casorg");
                                if(casorg != null)
                                    payerId = (Long) casorg.getPkValue();
                                break;
                            case "er_payeer":
                                DynamicObject payer = (DynamicObject)parentModel.getValue("payer");
                                if(payer != null){
                                    DynamicObject nestedPayer = (DynamicObject)payer.get("payer");
                                    if((nestedPayer != null) && (nestedPayer.getPkValue() != null))
                                        payerId = (Long) nestedPayer.getPkValue();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    params.put("payer",payerId);
                    //获取需要排除的分录
                    QFilter selectedEntryQfilter = (QFilter) DispatchServiceHelper.invokeBizService("fi", "er",
                            "CasListFilterServiceImpl", "getUpDrawCasBillFilter", new Object[]{params});
                    log.info("-----selectedEntryQfilter-----", selectedEntryQfilter != null ? selectedEntryQfilter.toString() : "empty filterString");
                    // The service filter takes the place of the special data-permission filter,
                    // which is cleared before the custom filter is added.
                    e.setSpecialDataPermQFilter(null);
                    e.addCustomQFilter(selectedEntryQfilter);
                } catch (Exception ex) {
                    // Any exception while building the parameters or calling the service is only
                    // logged, so the list opens without the custom filter.
                    log.error(ex);
                }
            }
        }
    }
}
