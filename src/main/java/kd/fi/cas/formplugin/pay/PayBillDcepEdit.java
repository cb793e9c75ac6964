/*
 * Edit plugin for the DCEP pay bill: it fills in defaults on a new bill and keeps the payer and
 * payee account fields consistent with the chosen business type. A new bill gets WALLETUP as its
 * business type, the DCEP settlement type and the organisation as its payee, and then the account
 * sync runs. For WALLETUP, a non-electronic payer account leads to a lookup of a normal electronic
 * account linked to it, which becomes the payee account. For WALLETESSAY, an electronic payer
 * account with exactly one related settlement account makes that normal, non-electronic account
 * the payee. Each path ends by refreshing the display labels from the model. The settlement-type
 * picker is filtered to enabled DCEP types, and the payer/payee change buttons are blocked until a
 * business type is chosen.
 */
package kd.fi.cas.formplugin.pay;

import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.cas.business.opservice.helper.PaymentPayeeInfo;
import kd.fi.cas.enums.PayBusinessTypeEnum;
import kd.fi.cas.enums.SettleMentTypeEnum;
import kd.fi.cas.formplugin.common.BillEditPlugin;
import kd.fi.cas.helper.CasHelper;
import kd.fi.cas.helper.DcepConverHelper;
import kd.fi.cas.helper.PaymentBillPluginHelper;
import kd.fi.cas.util.EmptyUtil;
import kd.fi.cas.util.StringUtils;

public class PayBillDcepEdit extends BillEditPlugin implements BeforeF7SelectListener {

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);

		// 过滤数字人民币的结算方式
		BasedataEdit settleType = (BasedataEdit) this.getControl("settletype");
		// Registers this plugin for the settlement-type picker so that beforeF7Select can add its
		// filter before the list opens.
		settleType.addBeforeF7SelectListener(this);
		// flex_baseinfo gets a click listener too, but beforeClick acts only on the two change
		// keys.
		this.addClickListeners("changepayer", "changepayee", "flex_baseinfo");
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		// The business type is set first so that the closing synAcctBankInfo takes the WALLETUP
		// path; the payee is taken from the organisation before the accounts are synced.
		super.afterCreateNewData(e);

		// 默认业务类型为待提现
		setValue("businesstype", PayBusinessTypeEnum.WALLETUP.getValue());
		// 初始化数字人民币结算方式
		initSettleType();
		// 同步收款方信息
		synPay2Rec();
		// 同步对方账户银行和对方银行信息。
		synAcctBankInfo();
	}

	@Override
	public void afterBindData(EventObject e) {
		// Narrows this bill's business types to WALLETUP and WALLETESSAY only; WALLETTRANSFER is
		// not offered here.
		super.afterBindData(e);

		//业务类型初始化
		PaymentBillPluginHelper.initBusinessType(getView(), new String[]{PayBusinessTypeEnum.WALLETUP.getValue(),
				PayBusinessTypeEnum.WALLETESSAY.getValue()});
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);

		String key = e.getProperty().getName();
		switch (key) {
		// 当单据类型为数字人民币付款单时，与组织联动同步收款户名
		case "org":
			synPay2Rec();
			break;
		case "businesstype":
			// Clears the old institution code before the resync, so no code from the previous type
			// survives when the new path does not set one.
			setValue("institutioncode", null);
			synAcctBankInfo();
			break;
		case "payeracctbank":
			synAcctBankInfo();
			break;
		default:
		}
	}
	
	@Override
	public void beforeClick(BeforeClickEvent evt) {
		super.beforeClick(evt);

		Control c = (Control) evt.getSource();
		// The key is lowercased before matching the lowercase case labels.
		String key = c.getKey().toLowerCase();
		switch (key) {
		case "changepayer":
		case "changepayee":
			String businessType = getString("businesstype");
			// With no business type, opening the payer or payee change is cancelled and an error
			// notification is shown.
			if (EmptyUtil.isEmpty(businessType)) {
				getView().showErrorNotification(ResManager.loadKDString("请先选择业务类型。", "PayBillCashPlugin_0", "fi-cas-formplugin"));
				evt.setCancel(true);
			}
			break;
		default:
		}
	}

	/**
	 * 初始化结算方式
	 */
	private void initSettleType() {
		DynamicObject settleType = DcepConverHelper.getDcepSettleType();
		// If no DCEP settlement type is returned, the field is left unset.
		if (EmptyUtil.isNoEmpty(settleType)) {
			setValue("settletype", settleType.getPkValue());
		}
	}

	/**
	 * 将组织同步为收款人
	 */
	private void synPay2Rec() {
		DynamicObject org = getDynamicObject("org");
		if (EmptyUtil.isNoEmpty(org)) {
			// The organisation becomes the payee, and payeeformid is copied from the payeetype
			// field; the payee account is then cleared because it may belong to the earlier payee.
			setValue("payee", org.getPkValue());
			setValue("payeename", org.getLocaleString("name").getLocaleValue());
			setValue("payeeformid", this.getString("payeetype"));
			this.setPayeeInfo4Lb();
			this.clearPayeeAccValue();
		}
	}
	/**
	 *读取收款户名到lb
	 */
	private void setPayeeInfo4Lb() {
		setValue("payeenamev",getValue("payeename"));
	}

	/**
	 * 清空收款账户银行等信息
	 */
	private void clearPayeeAccValue() {
		Object value = null;
		setValue("payeeaccformid", value);
		setValue("payeeacctbank", value);
		setValue("payeebanknum", value);
		setValue("payeebankname", value);
		setValue("payeebank", value);
		setValue("payeebankname", value);

		setValue("payeenumber", value);
		setValue("recbanknumber", value);
		setValue("recaccbankname", value);
		setValue("reccountry", value);
		setValue("recprovince", value);
		setValue("reccity", value);

		// Refreshes the payee labels from the fields that were just emptied.
		setPayeeAcctInfo4Lb();
	}

	/**
	 * 将收款信息显示到lb上
	 */
	private void setPayeeAcctInfo4Lb() {
		((Label) this.getControl("payeebanknumv")).setText(StringUtils
				.splitString(getString("payeebanknum"), 4, " "));

		((Label) this.getControl("payeebanknamev")).setText(getString("payeebankname"));
		((Label) this.getControl("recaccbanknamev")).setText(getString("recaccbankname"));
		((Label) this.getControl("recbanknumberv")).setText(getString("recbanknumber"));
	}

	/**
	 * 同步银行账户信息
	 */
	private void synAcctBankInfo() {

		String businessType = (String) getValue("businesstype");
		// There is no return here: with an empty business type neither branch below matches, so
		// control falls to the label refresh at the end.
		if (EmptyUtil.isEmpty(businessType)) {
			clearPayeeAccValue();
			clearPayAccValue();
		}

		// WALLETUP path: the payee side is rebuilt from the payer's account, so it is cleared
		// first.
		if (PayBusinessTypeEnum.WALLETUP.getValue().equals(businessType)) {
			clearPayeeAccValue();

			DynamicObject payAccBank = (DynamicObject) getValue("payeracctbank");
			// Only a present, non-electronic payer account is used; an empty or electronic one
			// clears the payer side instead.
			if (EmptyUtil.isNoEmpty(payAccBank) && !payAccBank.getBoolean("iselecpayment")) {

				Object pkValue = payAccBank.getPkValue();

				// Looks for a normal electronic account whose relatedsettleacct contains the payer
				// account, to serve as the payee account.
				QFilter bdFilter = new QFilter("iselecpayment", "=", "1");
				bdFilter.and("relatedsettleacct.fbasedataid.id", "=", pkValue);
				bdFilter.and("acctstatus", "=", "normal");

				setRecInfo(bdFilter);

				// For WALLETUP the institution code comes from the payer account.
				String institutioncode = DcepConverHelper.getInstitutionCode(payAccBank);
				setValue("institutioncode", institutioncode);
			} else {
				clearPayAccValue();
			}

		} else if (PayBusinessTypeEnum.WALLETESSAY.getValue().equals(businessType)) {
			clearPayeeAccValue();

			DynamicObject payAccBank = (DynamicObject) getValue("payeracctbank");
			// && binds tighter than ||, so the payer is cleared when it is empty or
			// non-electronic; only an electronic payer account continues.
			if (EmptyUtil.isNoEmpty(payAccBank) && !payAccBank.getBoolean("iselecpayment")
					|| EmptyUtil.isEmpty(payAccBank)) {
				clearPayAccValue();
			} else {
				DynamicObjectCollection relatedsettleacct = payAccBank
						.getDynamicObjectCollection("relatedsettleacct");
				// Collects the ids of the settlement accounts linked to the electronic payer
				// account.
				List<Object> accIds = relatedsettleacct.stream()
						.map(o -> o.get("fbasedataid_id")).collect(Collectors.toList());

				// Only exactly one linked account fills the payee; with zero or several, the payee
				// stays empty after the clear above.
				if (accIds.size() == 1) {
					QFilter bdFilter = new QFilter("id", "=", accIds.get(0));
					bdFilter.and("iselecpayment", "=", "0");
					bdFilter.and("acctstatus", "=", "normal");
					setRecInfo(bdFilter);
				}

				Object recBank = getValue("payeeacctbank");
				if (EmptyUtil.isNoEmpty(recBank)) {
					// For WALLETESSAY the institution code comes from the payee account, loaded
					// with its bank field.
					DynamicObject dcepAccount = BusinessDataServiceHelper
							.loadSingleFromCache(recBank, "bd_accountbanks", "bank");

					String institutioncode = DcepConverHelper.getInstitutionCode(dcepAccount);
					setValue("institutioncode", institutioncode);
				}
			}
		}

		// Runs on every path, so the payee labels always match the model after a sync.
		setPayeeAcctInfo4Lb();
	}

	private void clearPayAccValue() {
		setValue("payeracctbank", null);
		setValue("payerbank", null);
		setPayerInfo4Lb();


	}

	/**
	 * Loads an account matching the filter, with only the listed fields; with no match, the payee
	 * fields are left as the caller left them.
	 */
	private void setRecInfo(QFilter bdFilter) {
		DynamicObject dcepAccount = BusinessDataServiceHelper.loadSingleFromCache(
				"bd_accountbanks",
				"id,bankaccountnumber,bank,openorg,acctname",
				bdFilter.toArray());

		if (EmptyUtil.isNoEmpty(dcepAccount)) {
			// Marks bd_accountbanks as the payee account's entity before storing its key and the
			// details taken from PaymentPayeeInfo.
			setValue("payeeaccformid", "bd_accountbanks");
			setValue("payeeacctbank", dcepAccount.getPkValue());

			PaymentPayeeInfo paymentPayeeInfo = PaymentPayeeInfo.createByAccountBank(dcepAccount);

			setValue("payeebanknum", paymentPayeeInfo.getAccountNumber());
			setValue("payeebankname", paymentPayeeInfo.getPayeeBankName());
			setValue("recbanknumber", paymentPayeeInfo.getBankNumber());
			setValue("recaccbankname", paymentPayeeInfo.getPayeeRecName());
			setValue("reccountry", paymentPayeeInfo.getCountryId());
			setValue("recprovince", paymentPayeeInfo.getProvince());
			setValue("reccity", paymentPayeeInfo.getCity());
		}
	}

	/**
	 * Without an organisation this returns at once, so the payer labels keep their earlier text.
	 */
	private void setPayerInfo4Lb() {
		DynamicObject org = (DynamicObject) this.getModel().getValue("org");
		if (org == null) {
			return;
		}
		this.getModel().setValue("orgv", CasHelper.getLocalValue(org, "name"));

		DynamicObject payerAcctBank = (DynamicObject) this.getModel().getValue("payeracctbank");
		String v_payerbanknum = EmptyUtil.isEmpty(payerAcctBank) ? "" : StringUtils.splitString(payerAcctBank.getString("bankaccountnumber"), 4, " ");
		((Label) this.getControl("payerbanknumv")).setText(v_payerbanknum);

		DynamicObject payerBank = (DynamicObject) this.getModel().getValue("payerbank");
		String v_payerbankname = "";
		if (payerBank != null) {
			v_payerbankname = CasHelper.getLocalValue(payerBank, "name");
		}
		((Label) this.getControl("payerbanknamev")).setText(v_payerbankname);
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent event) {
		// Only the settlement-type picker gets a filter; any other F7 property is left unchanged.
		String propName = event.getProperty().getName();
		// 结算方式只显示已启用的数字人民币类型
		if ("settletype".equals(propName)) {
			ListShowParameter formShowParameter = (ListShowParameter) event.getFormShowParameter();
			// Adds a condition to the list's existing filters, so the list shows only enabled
			// settlement types of the DCEP kind.
			QFilter filter = new QFilter("enable", "=", "1");
			filter.and("settlementtype", "=", SettleMentTypeEnum.DCEP.getValue());
			
			formShowParameter.getListFilterParameter().getQFilters().add(filter);
		}
	}
}
